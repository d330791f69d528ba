/*
 * Serves two roles chosen by the constructor, which share the mOwner and mCapture fields. Built
 * from an account holder and a SlateActivity, createFor builds a ShoppingRequestHandler for a
 * service and either starts its bridge task on the UI thread or registers it with the account
 * holder. Built from a request handler and access token, handleTreatment receives the experiment
 * treatment, attaches the token, builds the JSON body and calls the bridge. Each method casts the
 * fields to the types of its own constructor, so calling it on an instance built the other way
 * throws ClassCastException.
 */
package com.amazon.slate.contentservices;

import android.text.TextUtils;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateTokenManager;
import com.amazon.slate.browser.startpage.shopping.AmazonAccountHolder;
import com.amazon.slate.weblab.Weblab$Treatment;
import com.amazon.slate.weblab.WeblabHandler;

import org.chromium.base.ThreadUtils;
import org.chromium.base.task.PostTask;
import org.json.JSONException;
import org.json.JSONObject;

import J.N;

public final class ShoppingWeblabHandler implements WeblabHandler {
    /**
     * Holds the account holder or the access token, depending on the constructor.
     */
    public final Object mCapture;
    /**
     * Holds the SlateActivity or the ShoppingRequestHandler, depending on the constructor.
     */
    public final Object mOwner;

    public ShoppingWeblabHandler(AmazonAccountHolder amazonAccountHolder, SlateActivity activity) {
        this.mCapture = amazonAccountHolder;
        this.mOwner = activity;
    }

    public ShoppingWeblabHandler(
            ShoppingRequestHandler shoppingRequestHandler, String accessToken) {
        this.mOwner = shoppingRequestHandler;
        this.mCapture = accessToken;
    }

    public ShoppingRequestHandler createFor(final ShoppingRequestHandler.Service shoppingService) {
        final ShoppingRequestHandler shoppingRequestHandler = new ShoppingRequestHandler();
        // Given an empty value first, then replaced below by the account manager's current
        // account.
        shoppingRequestHandler.mDirectedId = "";
        AmazonAccountHolder amazonAccountHolder = (AmazonAccountHolder) this.mCapture;
        SlateTokenManager slateTokenManager =
                ((SlateActivity) this.mOwner).mSlateTokenManager;
        shoppingRequestHandler.mAccountHolder = amazonAccountHolder;
        shoppingRequestHandler.mSlateTokenManager = slateTokenManager;
        shoppingRequestHandler.mDirectedId =
                shoppingRequestHandler.mAccountHolder.mAccountManager.getAmazonAccount();
        shoppingRequestHandler.mService = shoppingService;
        final AmazonAccountHolder readyAccountHolder = shoppingRequestHandler.mAccountHolder;
        final ShoppingRequestObserver shoppingRequestObserver =
                new ShoppingRequestObserver(shoppingRequestHandler, shoppingService);
        // A ready holder gets the bridge task run on the UI thread now; otherwise the observer
        // pairing handler and service is added to the holder's observers instead.
        if (readyAccountHolder.mIsReady) {
            ThreadUtils.runOnUiThread(new ShoppingRequestHandler$CreateBridgeTask(
                    shoppingRequestHandler, readyAccountHolder, shoppingService, 1));
        } else {
            readyAccountHolder.mObservers.addObserver(shoppingRequestObserver);
        }
        // Returned at once; its bridge may not exist yet, and handleTreatment sends nothing until
        // it does.
        return shoppingRequestHandler;
    }

    @Override // com.amazon.slate.weblab.WeblabHandler
    public void handleTreatment(final Weblab$Treatment treatment) {
        final ShoppingRequestHandler shoppingRequestHandler =
                (ShoppingRequestHandler) this.mOwner;
        final String accessToken = (String) this.mCapture;
        // The body runs through PostTask.runOrPostTask rather than directly on the thread that
        // delivered the treatment.
        PostTask.runOrPostTask(
                7,
                new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        try {
                            // Skips the whole send while an earlier request is pending or before
                            // the bridge exists; the flag is set before sending and cleared in
                            // onResponseDone.
                            if (!shoppingRequestHandler.mRequestInProgress
                                    && shoppingRequestHandler.mBridge != null) {
                                shoppingRequestHandler.mRequestInProgress = true;
                                // A null or empty token skips the header, and the request still
                                // goes out without it.
                                if (!TextUtils.isEmpty(accessToken)) {
                                    R13sRequestBridge r13sRequestBridge =
                                            shoppingRequestHandler.mBridge;
                                    // The header is attached only when the bridge holds a nonzero
                                    // native handle.
                                    if (r13sRequestBridge.mNativeBridge != 0L
                                            && !TextUtils.isEmpty("x-amz-access-token")
                                            && !TextUtils.isEmpty(accessToken)) {
                                        N.MCuohOl$(
                                                r13sRequestBridge.mNativeBridge,
                                                r13sRequestBridge,
                                                "x-amz-access-token",
                                                accessToken);
                                    }
                                }
                                // Every request carries marketplace and sessionId from the account
                                // holder; SponsoredProducts also adds treatmentName with the
                                // treatment's enum name, plus widgetName when its service has one.
                                JSONObject content =
                                        new JSONObject()
                                                .put(
                                                        "marketplace",
                                                        shoppingRequestHandler.mAccountHolder
                                                                .mPreferredMarketplace)
                                                .put(
                                                        "sessionId",
                                                        shoppingRequestHandler.mAccountHolder
                                                                .mAccountManager.mSessionID);
                                if (shoppingRequestHandler.mService
                                        == ShoppingRequestHandler.Service.SponsoredProducts) {
                                    content.put("treatmentName", treatment.name());
                                    String widgetName =
                                            shoppingRequestHandler.mService.mWidgetName;
                                    if (widgetName != null) {
                                        content.put("widgetName", widgetName);
                                    }
                                }
                                // The body is stored on the bridge before getRecommendations is
                                // called.
                                shoppingRequestHandler.mBridge.setContent(
                                        content.toString());
                                shoppingRequestHandler.mBridge.getRecommendations();
                            }
                        } catch (JSONException e) {
                        }
                    }
                });
    }
}
