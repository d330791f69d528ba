/*
 * Answers web storage queries and deletions by forwarding them to a WebStorageDelegate and
 * adapting its callback interfaces onto AmazonValueCallback. Listing origins is incremental: the
 * delegate calls addOrigin once per origin and then finishGetOrigins, which hands the collected
 * map to the caller. Calls with a null origin or callback return without contacting the delegate.
 */
package com.amazon.cloud9.webkit.embedded;

import com.amazon.android.chromium.content_extension.WebStorageDelegate;
import com.amazon.cloud9.webkit.AmazonValueCallback;
import com.amazon.cloud9.webkit.AmazonWebStorage;

import java.util.HashMap;
import java.util.Map;

public class EmbeddedWebStorage extends AmazonWebStorage {
    /**
     * Each instance owns its own delegate, created together with it.
     */
    private final WebStorageDelegate mWebStorageDelegate = new WebStorageDelegate();
    EmbeddedWebStorage() { }

    @Override
    public void getOrigins(AmazonValueCallback<Map> callback) {
        // With no callback, the result would have nowhere to go, so no request is made.
        if (callback != null) {
            // A fresh wrapper per request gives each request its own map, so overlapping requests
            // do not mix their origins.
            mWebStorageDelegate.getOrigins(new GetOriginsCallback(callback));
        }
    }

    @Override
    public void getUsageForOrigin(final String origin, final AmazonValueCallback<Long> callback) {
        if (origin != null && callback != null) {
            // Callback wrapper
            WebStorageDelegate.GetUsageForOriginCallback getUsageForOriginCallback =
                    new WebStorageDelegate.GetUsageForOriginCallback() {
                @Override
                public void finishGetUsageForOrigin(long usage) {
                    callback.onReceiveValue(usage);
                }
            };

            mWebStorageDelegate.getUsageForOrigin(origin, getUsageForOriginCallback);
        }
    }

    @Override
    public void deleteOrigin(String origin) {
        if (origin != null) {
            // The one-argument form always passes the fixed mask 2.
            mWebStorageDelegate.deleteOrigin(origin, 2);
        }
    }

    @Override
    public void deleteOrigin(String origin, int removeDataMask) {
        // A zero mask selects no data, so the call is skipped.
        if (origin != null && removeDataMask != 0) {
            mWebStorageDelegate.deleteOrigin(origin, removeDataMask);
        }
    }

    @Override
    public void deleteAllData() {
        mWebStorageDelegate.deleteAllData();
    }

    private class GetOriginsCallback implements WebStorageDelegate.GetOriginsCallback {
        private AmazonValueCallback<Map> mCallback;
        /**
         * Keyed by origin string; a repeated origin replaces the earlier entry.
         */
        private Map<String, Origin> mOriginMap;

        public GetOriginsCallback(AmazonValueCallback<Map> callback) {
            mCallback = callback;
            mOriginMap = new HashMap();
        }

        @Override
        public void addOrigin(String origin, long usage, long quota) {
            mOriginMap.put(origin, new Origin(origin, usage, quota));
        }

        @Override
        public void finishGetOrigins() {
            if (mCallback != null) {
                // Delivers the map that was filled in, not a copy.
                mCallback.onReceiveValue(mOriginMap);
            }
        }
    }
}
