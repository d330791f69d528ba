package com.amazon.slate.browser.startpage.shopping;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.map.SlateMAPAccountManager;
import com.amazon.slate.contentservices.ShoppingRequestHandler;
import com.amazon.slate.contentservices.ShoppingRequestHandler$CreateBridgeTask;
import com.amazon.slate.contentservices.ShoppingRequestObserver;

import org.chromium.base.ObserverList;
import org.chromium.base.ObserverList$ObserverListIterator;
import org.chromium.base.ThreadUtils;

/**
 * Fetches the preferred marketplace of the Amazon account and notifies observers once the fetch
 * has finished.
 */
public final class AmazonAccountHolder {
    public final SlateMAPAccountManager mAccountManager;
    /**
     * Set once either callback has run and never cleared afterwards; an observer added later is
     * not reached by notifyReady.
     */
    public boolean mIsReady;
    public final ObserverList mObservers = new ObserverList();
    // Default marketplace. Once the marketplace is actually retrieved, it will be updated
    // accordingly.
    public String mPreferredMarketplace = "ATVPDKIKX0DER";

    public AmazonAccountHolder(Context context, SlateMAPAccountManager accountManager) {
        mAccountManager = accountManager;

        // Both paths call notifyReady, so waiting observers are released whether the lookup
        // succeeds or fails.
        final Callback callback =
                new Callback() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        String attribute = CustomerAttributeStore.getValueOrAttributeDefault(bundle);
                        // A null attribute keeps the default marketplace instead of overwriting it
                        // with null.
                        if (attribute != null) {
                            AmazonAccountHolder.this.mPreferredMarketplace = attribute;
                        }
                        notifyReady();
                    }

                    @Override
                    public void onError(Bundle bundle) {
                        // Notify readiness regardless; the default marketplace is kept.
                        notifyReady();
                    }
                };
        // The lookup starts in the constructor. An observer added after the callback has run must
        // check mIsReady, because it will not be notified.
        AmazonAccountHolder$PfmAttributeRequest.getPfmAttribute(
                CustomerAttributeStore.getInstance(context), mAccountManager.getAmazonAccount(), callback);
    }

    // Marks the holder ready and lets every waiting observer continue on the UI thread.
    private void notifyReady() {
        mIsReady = true;
        ObserverList$ObserverListIterator iterator =
                mObservers.iterator();
        while (iterator.hasNext()) {
            // Every observer is a request waiting for the holder; any other type makes the cast
            // throw ClassCastException.
            ShoppingRequestObserver observer = (ShoppingRequestObserver) iterator.next();
            ShoppingRequestHandler handler = observer.mHandler;
            ShoppingRequestHandler.Service service = observer.mService;
            // Each observer's work is posted to the UI thread rather than run on the thread that
            // delivered the callback.
            ThreadUtils.runOnUiThread(
                    new ShoppingRequestHandler$CreateBridgeTask(handler, this, service, 1));
        }
    }
}
