/*
 * Runs on the handler's behalf. It chooses a regional endpoint from the account holder's preferred
 * marketplace, then builds a POST bridge for the service's path and target and stores it on the
 * handler. Finally it initializes that bridge. Each run replaces whatever bridge the handler held
 * before.
 */
package com.amazon.slate.contentservices;

import com.amazon.slate.browser.startpage.shopping.AmazonAccountHolder;

/**
 * Builds a shopping request's bridge once its account holder is ready (the kind, 1, is the only one
 * its callers make): POST to the product list's path at the regional endpoint of the holder's
 * preferred marketplace.
 */
public final class ShoppingRequestHandler$CreateBridgeTask implements Runnable {
    public final ShoppingRequestHandler mHandler;
    public final AmazonAccountHolder mAccountHolder;
    public final ShoppingRequestHandler.Service mService;
    public final int mKind;

    public ShoppingRequestHandler$CreateBridgeTask(ShoppingRequestHandler handler,
            AmazonAccountHolder accountHolder, ShoppingRequestHandler.Service service, int kind) {
        mHandler = handler;
        mAccountHolder = accountHolder;
        mService = service;
        mKind = kind;
    }

    @Override
    public void run() {
        // Pick the regional endpoint for the preferred marketplace.
        String marketplace = mAccountHolder.mPreferredMarketplace;
        // This endpoint stays for a null marketplace or for any id the switch below does not list.
        String endpoint = "https://recommendations-na.example";
        // A switch on a null String throws a NullPointerException, so null is kept out here.
        if (marketplace != null) {
            switch (marketplace) {
                case "A13V1IB3VIYZZH":
                case "A1C3SOZRARQ6R3":
                case "A1805IZSGTT6HS":
                case "A33AVAJ2PDY3EV":
                case "A2VIGQ35RCS4UG":
                case "A1RKKUPIHCS9HS":
                case "A21TJRUUN4KGV":
                case "A2NODRKZP88ZB9":
                case "AMEN7PMS3EDWL":
                case "A1PA6795UKMFR9":
                case "A1F83G8C2ARO7P":
                case "APJ6JRA9NG5V4":
                    endpoint = "https://recommendations-eu.example";
                    break;
                case "A39IBJ37TRP1C6":
                case "A1VC38T7YXB528":
                case "AD2EMQ3L3PG8S":
                case "A19VAU5U5O7RUS":
                    endpoint = "https://recommendations-fe.example";
                    break;
                case "AAHKV2X7AFYLW":
                    endpoint = "https://recommendations-cn.example";
                    break;
                default:
                    break;
            }
        }
        mHandler.mBridge =
                new R13sRequestBridge(
                        mHandler,
                        mService.name(),
                        "POST",
                        endpoint + "/" + mService.mUri,
                        mService.mTarget);
        // The bridge is initialized only after it is stored on the handler.
        mHandler.mBridge.initialize();
    }
}
