/*
 * Hands out an ATNA OAuth access token per directed id, serving it from an in-memory cache while
 * it is under ten minutes old and otherwise asking MAP TokenManagement for a new one. Concurrent
 * misses for the same id are merged: the first caller starts one MAP request and owns a new
 * pending list, later callers join that list, and whichever of the MAP reply or the ten-second
 * UI-thread timeout comes first answers them all. The identity of the pending list lets only the
 * matching request deliver, so a late reply or timeout finds a different or missing entry and
 * stays silent.
 */
package com.amazon.slate;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.TokenManagement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.chromium.base.ThreadUtils;
import org.chromium.base.metrics.RecordHistogram;

public final class SlateTokenManager {
    /**
     * Directed id to the list of callbacks that arrived while a MAP request for that id was
     * already in flight; the first caller's callback is not in it, because the request's own
     * anonymous callback holds it.
     */
    public final HashMap mPendingCallbacksMap;
    /**
     * Last error MAP reported, starting as an internal error; it is replaced on each non-empty
     * error bundle and is not reset on success.
     */
    public final SlateTokenManager$MapErrorWrapper mMapErrorWrapper;
    public final TokenManagement mTokenManagement;
    /**
     * Directed id to a Bundle holding the token under value_key and its expiry, in elapsedRealtime
     * milliseconds, under AtnaExpiry.
     */
    public final HashMap mTokenMap;

    /**
     * Used twice, as the local cache lifetime and as the OAuth TTL option sent to MAP: 600000 ms.
     */
    public static final long ATNA_TOKEN_MINIMUM_TTL_MS = TimeUnit.MINUTES.toMillis(10);
    /**
     * Delay before a request that is still pending is failed with an empty bundle: 10000 ms.
     */
    public static final long REQUEST_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(10);

    public SlateTokenManager(TokenManagement tokenManagement) {
        SlateTokenManager$MapErrorWrapper mapErrorWrapper =
                new SlateTokenManager$MapErrorWrapper();
        mapErrorWrapper.mMapError = SlateTokenManagerApiHelper.internalError();
        mTokenManagement = tokenManagement;
        mTokenMap = new HashMap();
        mPendingCallbacksMap = new HashMap();
        mMapErrorWrapper = mapErrorWrapper;
    }

    public final void getAtnaTokenTrueAsync(final String directedId, final Callback callback) {
        String tokenKey;
        Bundle bundle;
        RecordHistogram.recordCount100Histogram(1, "TokenManager.AtnaToken.Request");
        bundle = null;
        tokenKey = "value_key";
        Bundle cachedValue = (Bundle) mTokenMap.get(directedId);
        if (cachedValue != null) {
            // Expiry is checked against elapsedRealtime, the monotonic clock since boot, so
            // wall-clock changes neither extend nor cut a token's life. Example: an entry stored
            // at 1,000,000 ms expires at 1,600,000; a call at 1,599,999 hits, and one at 1,600,000
            // evicts and refetches. An entry without AtnaExpiry counts as expired.
            if (!cachedValue.containsKey("AtnaExpiry") || SystemClock.elapsedRealtime() >= cachedValue.getLong("AtnaExpiry")) {
                // The two-argument remove drops the entry only if the key still maps to this same
                // Bundle.
                mTokenMap.remove(directedId, cachedValue);
            } else {
                // The caller gets a new Bundle holding only the token, so the expiry stays
                // internal and the cached Bundle is not handed out.
                bundle = new Bundle();
                bundle.putString(tokenKey, cachedValue.getString(tokenKey));
            }
        }
        if (bundle != null) {
            RecordHistogram.recordCount100Histogram(1, "TokenManager.AtnaToken.CacheHit");
            // On a hit the callback runs synchronously, before this method returns.
            SlateTokenManagerApiHelper.reportSuccess(callback, bundle);
        } else {
            ArrayList pendingCallbacksList = (ArrayList) mPendingCallbacksMap.get(directedId);
            if (pendingCallbacksList != null) {
                // A request for this id is already in flight, so this callback waits for its
                // result and no second MAP call starts.
                pendingCallbacksList.add(callback);
            } else {
                final ArrayList requestCallbacks = new ArrayList();
                // The list is registered before the MAP call so that a reply delivered inside
                // getAccessToken already finds its own list here.
                mPendingCallbacksMap.put(directedId, requestCallbacks);
                // Start time for the latency histograms recorded on both outcomes.
                final long sinceBootSystemMillis = SystemClock.elapsedRealtime();
                final Callback tokenCallback = new Callback() {
                    public final void onError(Bundle bundle) {
                        int numPendingRequests;
                        // Only the request that owns the current list may answer; once the other
                        // path has answered, the entry is gone and this returns.
                        if (mPendingCallbacksMap.get(directedId) != requestCallbacks) {
                            return;
                        }
                        // The entry is removed before any callback runs, so a caller that asks
                        // again from its callback starts a fresh request instead of joining this
                        // list.
                        ArrayList pendingCallbacks = (ArrayList) mPendingCallbacksMap.remove(directedId);
                        if (!bundle.isEmpty()) {
                            // A missing error code becomes -1, and errorFromCode passes
                            // INTERNAL_ERROR as the default to MAPError.getErrorFromValue.
                            mMapErrorWrapper.mMapError = SlateTokenManagerApiHelper.errorFromCode(bundle.getInt("com.amazon.map.error.errorCode", -1));
                            int errorCode = mMapErrorWrapper.mMapError.getErrorCode();
                            String errorType = mMapErrorWrapper.mMapError.getErrorType();
                            String errorMessage = mMapErrorWrapper.mMapError.getErrorMessage();
                            numPendingRequests = pendingCallbacks.size();
                            // Plus one for the first caller, who is not in the list; two queued
                            // callers give a count of 3.
                            numPendingRequests += 1;
                            NativeMetrics metrics = Metrics.newInstance("TokenManager");
                            metrics.addProperty("MapError.ErrorCode", String.valueOf(errorCode));
                            metrics.addProperty("MapError.ErrorMessage", errorMessage);
                            // The metric name carries the error type, and its count is the number
                            // of callers this one failure reaches.
                            metrics.addCount(new StringBuilder().append("AtnaToken.MapError.").append(errorType).toString(), numPendingRequests, Unit.NONE);
                            metrics.close();
                            Log.e("cr_SlateTokenManager", new StringBuilder("Error received from Map with errorCode: ").append(errorCode).append(" errorType: ").append(errorType).append(" errorMessage: ").append(errorMessage).toString());
                        } else {
                            // An empty bundle means the request timed out.
                            numPendingRequests = pendingCallbacks.size();
                            numPendingRequests += 1;
                            RecordHistogram.recordCount100Histogram(numPendingRequests, "TokenManager.AtnaToken.MapError.RequestTimeout");
                        }
                        // The first caller is answered first, then the queued ones in arrival
                        // order, all with the same error bundle.
                        SlateTokenManagerApiHelper.reportError(callback, bundle);
                        int size = pendingCallbacks.size();
                        for (int i = 0; i < size; i++) {
                            SlateTokenManagerApiHelper.reportError(SlateTokenManagerApiHelper.toCallback(pendingCallbacks.get(i)), bundle);
                        }
                        RecordHistogram.recordTimesHistogram(SystemClock.elapsedRealtime() - sinceBootSystemMillis, "TokenManager.AtnaToken.MapError.Latency");
                    }

                    public final void onSuccess(Bundle bundle) {
                        int numPendingRequests;
                        Bundle cachedValue = new Bundle();
                        // The cache is written before the ownership check, so even a reply that
                        // lands after the timeout has failed its callers refreshes the cache for
                        // the next call.
                        cachedValue.putLong("AtnaExpiry", SystemClock.elapsedRealtime() + ATNA_TOKEN_MINIMUM_TTL_MS);
                        cachedValue.putString("value_key", bundle.getString("value_key"));
                        mTokenMap.put(directedId, cachedValue);
                        if (mPendingCallbacksMap.get(directedId) != requestCallbacks) {
                            return;
                        }
                        // Callers receive the bundle MAP returned, not the cached copy.
                        SlateTokenManagerApiHelper.reportSuccess(callback, bundle);
                        ArrayList pendingCallbacks = (ArrayList) mPendingCallbacksMap.remove(directedId);
                        numPendingRequests = pendingCallbacks.size();
                        // Counts the first caller on top of the queued ones, as in onError.
                        numPendingRequests++;
                        RecordHistogram.recordCount100Histogram(numPendingRequests, "TokenManager.AtnaToken.MapSuccess");
                        int size = pendingCallbacks.size();
                        for (int i = 0; i < size; i++) {
                            SlateTokenManagerApiHelper.reportSuccess(SlateTokenManagerApiHelper.toCallback(pendingCallbacks.get(i)), bundle);
                        }
                        RecordHistogram.recordTimesHistogram(SystemClock.elapsedRealtime() - sinceBootSystemMillis, "TokenManager.AtnaToken.MapSuccess.Latency");
                    }
                };
                Bundle tokenBundle = new Bundle();
                tokenBundle.putLong("com.amazon.identity.auth.device.api.TokenKeys.Options.OAuthAccessTokenTTLInMilliSec", ATNA_TOKEN_MINIMUM_TTL_MS);
                SlateTokenManagerApiHelper.getAccessToken(mTokenManagement, directedId, tokenBundle, tokenCallback);
                RecordHistogram.recordCount100Histogram(1, "TokenManager.AtnaToken.MapRequest");
                // Fails the request with an empty bundle if it is still pending after the timeout.
                Runnable timeoutRunnable = new Runnable() {
                    public final void run() {
                        // Matches only while the same request is still unanswered; if it has
                        // finished, or a newer request for the id now owns the entry, nothing
                        // happens.
                        if (mPendingCallbacksMap.get(directedId) == requestCallbacks) {
                            Bundle bundle = new Bundle();
                            // onError repeats the ownership check and then fails the first caller
                            // and every queued one.
                            tokenCallback.onError(bundle);
                        }
                    }
                };
                ThreadUtils.postOnUiThreadDelayed(timeoutRunnable, REQUEST_TIMEOUT_MS);
            }
        }
    }
}
