package com.amazon.slate.contentservices;

import J.N;

import android.text.TextUtils;

/**
 *
 * Bridge to the native R13s request client; forwards the results of the JNI calls to a BridgeObserver.
 */
public final class R13sRequestBridge {
    public final BridgeObserver mObserver;
    public final String mClientName;
    public final String mMethod;
    public final String mEndpoint;
    public final String mTargetValue;

    /**
     * Zero means no native bridge: initialize() has not run yet or destroy() already released it.
     * Every method below checks it before calling across.
     */
    public long mNativeBridge;

    public R13sRequestBridge(BridgeObserver obs, String clientName, String method, String endpoint, String target) {
        mObserver = obs;
        mClientName = clientName;
        mMethod = method;
        mEndpoint = endpoint;
        mTargetValue = target;
    }

    /**
     * Call this after the declaration of the object to enable the JNI bridge.
     */
    public void initialize() {
        mNativeBridge = N.M9auHfWz(this, mClientName, mMethod, mEndpoint, mTargetValue);
    }

    /**
     * Call this explicitly when you want the object to die. This will free the native pointer as well.
     */
    public void destroy() {
        // Returning early on zero and resetting to zero afterwards makes destroy() safe to call
        // twice, so finalize() after an explicit destroy() does nothing.
        if (mNativeBridge == 0)
            return;

        N.M9IAd3FK(mNativeBridge, this);
        mNativeBridge = 0;
    }

    @Override
    public void finalize() {
        if (mNativeBridge != 0)
            destroy();
    }

    /**
     * Starts the native request for recommendations.
     */
    public void getRecommendations() {
        if (mNativeBridge == 0)
            return;

        N.MCv2xJjs(mNativeBridge, this);
    }

    /**
     * Called from native code with the response; forwards it to the BridgeObserver.
     * @param content The String-encoded content of the API response.
     */
    public void onResponseDone(final String content) {
        mObserver.onResponseDone(content);
    }

    /**
     * @param json JSON query that's sent to the API.
     */
    public void setContent(String json) {
        // A null or empty payload is never forwarded. GET requests always reach this with null,
        // because their getPayload() returns null.
        if (mNativeBridge == 0 || TextUtils.isEmpty(json))
            return;

        N.MuULIOAM(mNativeBridge, this, json);
    }
}
