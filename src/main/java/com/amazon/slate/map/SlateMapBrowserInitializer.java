package com.amazon.slate.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.map.SlateMAPAccountManager;

import org.chromium.base.ContextUtils;

/**
 * Makes the browser's account client: its account manager, the account's preferred marketplace
 * and country of residence asked from the customer attributes, and a receiver that asks again when
 * an account is added or removed.
 */
public class SlateMapBrowserInitializer {
    public SlateMapClient mSlateMapClient;
    public boolean mDestroyed;
    public boolean mPfmInitialized;
    public boolean mCorInitialized;
    public boolean mSsoInitialized;
    public BroadcastReceiver mAccountRegistrationReceiver;

    public void initialize() {
        Context context = ContextUtils.getApplicationContext();
        mSlateMapClient = new SlateMapClient();
        mSlateMapClient.mSlateMAPAccountManager = new SlateMAPAccountManager(context);
        mSsoInitialized = true;
        mAccountRegistrationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                SlateMapClient.sCachedPreferredMarketplace = null;
                SlateMapClient.sCachedCountryOfResidence = null;
                if (!mDestroyed) queryAttributes(receiverContext);
            }
        };
        IntentFilter filter = new IntentFilter("com.amazon.dcp.sso.action.account.added");
        filter.addAction("com.amazon.dcp.sso.action.account.removed");
        context.registerReceiver(mAccountRegistrationReceiver, filter);
        queryAttributes(context);
    }

    private void queryAttributes(Context context) {
        String account = mSlateMapClient.getSlateMAPAccountManager().getAmazonAccount();
        if (account == null) return;
        CustomerAttributeStore store = CustomerAttributeStore.getInstance(context);
        store.getAttribute(account, "PFM", new Callback() {
            @Override
            public void onSuccess(Bundle result) {
                mPfmInitialized = true;
                mSlateMapClient.onPreferredMarketplaceReceived(CustomerAttributeStore.getValueOrAttributeDefault(result));
            }

            @Override
            public void onError(Bundle result) {
                mPfmInitialized = true;
                mSlateMapClient.onPreferredMarketplaceReceived(null);
            }
        });
        store.getAttribute(account, "COR", new Callback() {
            @Override
            public void onSuccess(Bundle result) {
                mCorInitialized = true;
                mSlateMapClient.onCountryOfResidenceReceived(CustomerAttributeStore.getValueOrAttributeDefault(result));
            }

            @Override
            public void onError(Bundle result) {
                mCorInitialized = true;
                mSlateMapClient.onCountryOfResidenceReceived(null);
            }
        });
    }
}
