package com.amazon.android.webkit.embedded;

import com.amazon.android.chromium.content_extension.WebStorageDelegate;
import com.amazon.android.webkit.AmazonValueCallback;
import com.amazon.android.webkit.AmazonWebStorage;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps a {@link WebStorageDelegate} and allows for fetching and manipulating
 * web storage data
 */
public class EmbeddedWebStorage extends AmazonWebStorage {
    /**
     * Each instance builds its own delegate in the constructor.
     */
    private final WebStorageDelegate mWebStorageDelegate;

    /**
     * Constructor.
     */
    EmbeddedWebStorage() {
        mWebStorageDelegate = new WebStorageDelegate();
    }

    /**
     * Gets the origins currently using {@link AmazonWebStorage} APIs.
     *
     * @param callback The callback invoked with a map of origins
     */
    @Override
    public void getOrigins(AmazonValueCallback<Map> callback) {
        // With a null callback nothing is requested from the delegate.
        if (callback == null) return;
        // A new collector per call means concurrent requests never share a map.
        mWebStorageDelegate.getOrigins(new GetOriginsCallback(callback));
    }

    /**
     * Gets the amount of storage currently used by the specified origin
     * for {@link AmazonWebStorage} APIs.
     *
     * @param origin   The origin to get the storage usage
     * @param callback The callback invoked with the size of origin's storage
     */
    @Override
    public void getUsageForOrigin(String origin,
            final AmazonValueCallback<Long> callback) {
        // A null origin or callback returns without calling the delegate or the callback.
        if (origin == null || callback == null) return;
        mWebStorageDelegate.getUsageForOrigin(origin,
                new WebStorageDelegate.GetUsageForOriginCallback() {
                    @Override
                    public void finishGetUsageForOrigin(long usage) {
                        callback.onReceiveValue(usage);
                    }
                });
    }

    /**
     * Deletes web storage data for an origin using the default data mask.
     *
     * @param origin The origin whose storage will be deleted
     */
    @Override
    public void deleteOrigin(String origin) {
        if (origin == null) return;
        // Always passes mask 2. Unlike the two-argument overload, it is never skipped for a zero
        // mask.
        mWebStorageDelegate.deleteOrigin(origin, 2);
    }

    /**
     * Deletes web storage data for an origin
     *
     * @param origin The origin whose storage will be deleted
     * @param mask   Bitmask of storage types to be deleted
     */
    @Override
    public void deleteOrigin(String origin, int mask) {
        // A zero mask selects no storage types, so the delegate is not called.
        if (origin == null || mask == 0) return;
        mWebStorageDelegate.deleteOrigin(origin, mask);
    }

    /**
     * Deletes all web storage data for all origins.
     */
    @Override
    public void deleteAllData() {
        mWebStorageDelegate.deleteAllData();
    }

    /**
     * Wraps an {@link AmazonValueCallback} in a {@link GetOriginsCallback}.
     */
    private class GetOriginsCallback implements
            WebStorageDelegate.GetOriginsCallback {

        private AmazonValueCallback<Map> mCallback;
        private Map<String, Origin> mOriginMap;

        public GetOriginsCallback(AmazonValueCallback<Map> callback) {
            mCallback = callback;
            mOriginMap = new HashMap<String, Origin>();
        }

        @Override
        public void addOrigin(String origin, long usage, long quota) {
            // Keyed by origin, so a repeated origin replaces its earlier entry.
            mOriginMap.put(origin, new AmazonWebStorage.Origin(origin, usage,
                    quota));
        }

        @Override
        public void finishGetOrigins() {
            if (mCallback != null) {
                // Hands over this collector's own map. Finishing twice delivers the same map both
                // times.
                mCallback.onReceiveValue(mOriginMap);
            }
        }

    }
}
