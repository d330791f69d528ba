/*
 * Base request that owns a native bridge built from the request config and relays the response to
 * its handler; subclasses decide how parameters are stored and what payload is sent.
 */
package com.amazon.slate.contentservices;

/**
 * Models a request to R13s.
 */
public abstract class Request implements BridgeObserver {
    public boolean mInProgress;
    public R13sRequestBridge mBridge;
    public final RequestHandler mObserver;

    public Request(R13sRequestFactory$1 requestConfig, RequestHandler rh) {
        // The endpoint and target are appended to fixed prefixes, so the config holds only their
        // suffixes.
        mBridge = new R13sRequestBridge(this, requestConfig.val$clientName, requestConfig.val$method,
                      "https://r13s.service.example/".concat(requestConfig.val$endPoint),
                      "com.amazon.cloud9.r13s.model.Cloud9R13sService.".concat(requestConfig.val$target));
        mBridge.initialize();
        mObserver = rh;
    }

    @Override
    public final void onResponseDone(String content) {
        mObserver.onResponseDone(content);
        // Cleared after the handler runs, so a send started from inside that callback is still
        // refused as in progress.
        mInProgress = false;
    }

    public abstract void addParam(Object value, String key);

    public abstract String getPayload();
}
