/*
 * Thin static wrappers that forward SlateTokenManager's callback, error-mapping and token calls to
 * the MAP API, each a single call or cast.
 */
package com.amazon.slate;

import android.os.Bundle;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.MAPError;
import com.amazon.identity.auth.device.api.TokenManagement;

public abstract class SlateTokenManagerApiHelper {
    /**
     * Casts an element of a raw pending list; an element that is not a Callback throws
     * ClassCastException.
     */
    public static Callback toCallback(Object pendingEntry) {
        return (Callback) pendingEntry;
    }

    public static void reportError(Callback callback, Bundle token) {
        callback.onError(token);
    }

    public static MAPError.CommonError internalError() {
        return MAPError.CommonError.INTERNAL_ERROR;
    }

    public static MAPError errorFromCode(int errorCode) {
        return MAPError.getErrorFromValue(errorCode, MAPError.CommonError.INTERNAL_ERROR);
    }

    public static void reportSuccess(Callback callback, Bundle token) {
        callback.onSuccess(token);
    }

    public static void getAccessToken(TokenManagement tokenManagement, String directedId, Bundle tokenBundle, Callback tokenCallback) {
        // Always requests the Amazon OAuth access token type, passing the caller's options bundle
        // through.
        tokenManagement.getToken(directedId, "com.amazon.dcp.sso.token.oauth.amazon.access_token", tokenBundle, tokenCallback);
    }
}
