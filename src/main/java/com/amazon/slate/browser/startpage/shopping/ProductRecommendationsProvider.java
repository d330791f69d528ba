/*
 * Supplies shopping product recommendations to a start-page carousel through the ContentProvider
 * interface. The constructor makes this provider the request handler's observer. fetchContent
 * starts a request in one of two ways, depending on whether the handler's service needs
 * credentials: through the weblab executor, or after an async token fetch. The carousel reads
 * items from mResponse by position and size, and is told of changes through mObserver. destroy
 * releases the handler's bridge and drops the handler, after which fetchContent does nothing.
 */
package com.amazon.slate.browser.startpage.shopping;

import android.content.Context;

import com.amazon.slate.SlateTokenManager;
import com.amazon.slate.browser.startpage.recycler.ContentProvider;
import com.amazon.slate.browser.startpage.recycler.ContentProvider$Observer;
import com.amazon.slate.contentservices.R13sRequestBridge;
import com.amazon.slate.contentservices.ShoppingRequestHandler;
import com.amazon.slate.contentservices.ShoppingTokenCallback;
import com.amazon.slate.contentservices.ShoppingWeblabHandler;
import com.amazon.slate.weblab.Weblab;
import com.amazon.slate.weblab.WeblabController;
import com.amazon.slate.weblab.WeblabController$HandleTreatmentTask;

import java.util.ArrayList;

public final class ProductRecommendationsProvider implements ContentProvider {
    /**
     * A single observer; it starts as EMPTY_OBSERVER so it is never null before addObserver runs.
     */
    public ContentProvider$Observer mObserver;
    public final ArrayList mResponse = new ArrayList();
    public ShoppingRequestHandler mRequestHandler;
    /**
     * Set once a request is dispatched; while true, later fetchContent calls return without
     * sending another request.
     */
    public boolean mFetchInProgress;

    public final int mNameId;

    public ProductRecommendationsProvider(
            ShoppingRequestHandler requestHandler, int nameId) {
        mNameId = nameId;

        mRequestHandler = requestHandler;
        mRequestHandler.mObserver = this;
        mObserver = ContentProvider.EMPTY_OBSERVER;
    }

    @Override
    public void addObserver(ContentProvider$Observer observer) {
        // Replaces any earlier observer rather than adding to a list.
        mObserver = observer;
    }

    @Override
    public void destroy() {
        if (mRequestHandler != null) {
            R13sRequestBridge bridge = mRequestHandler.mBridge;
            if (bridge != null) {
                bridge.destroy();
                mRequestHandler.mBridge = null;
            }
        }
        mRequestHandler = null;
    }

    @Override
    public void fetchContent() {
        // Also covers calls after destroy, when the handler has been set to null.
        if (mFetchInProgress || mRequestHandler == null) {
            return;
        }
        if (!mRequestHandler.mService.mRequiresCredentials) {
            // No credentials needed: run the request through the weblab executor.
            WeblabController weblabController = WeblabController.getInstance();
            // The weblab task runs this callback for the sponsored-products experiment on the
            // controller's executor thread.
            ShoppingWeblabHandler callback = new ShoppingWeblabHandler(mRequestHandler, (String) null);
            weblabController.mExecutor.execute(
                    new WeblabController$HandleTreatmentTask(
                            weblabController, callback, Weblab.SPONSORED_PRODUCTS_API));
        } else {
            // Credentials needed: fetch a token first.
            SlateTokenManager tokenManager = mRequestHandler.mSlateTokenManager;
            if (tokenManager != null) {
                // The token arrives asynchronously in ShoppingTokenCallback, which holds the
                // handler to continue the request.
                tokenManager.getAtnaTokenTrueAsync(
                        mRequestHandler.mDirectedId, new ShoppingTokenCallback(mRequestHandler));
            }
        }
        mFetchInProgress = true;
    }

    @Override
    public void fetchMore() {}

    @Override
    public Object getItemAt(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getSize() - 1.
        return (ShoppingRequestHandler.ResponseItem) mResponse.get(position);
    }

    @Override
    public int getSize() {
        return mResponse.size();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(mNameId);
    }
}
