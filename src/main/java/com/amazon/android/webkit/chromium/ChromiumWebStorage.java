/*
 * Serves the browser's web-storage requests from the runtime's process-wide WebStorage singleton.
 * Deletes go straight through, and queries wrap the browser callback in a runtime callback that
 * passes the value on unchanged.
 */
package com.amazon.android.webkit.chromium;

import com.amazon.android.webkit.AmazonValueCallback;
import com.amazon.android.webkit.AmazonWebStorage;
import com.torvolor.android.webkit.ValueCallback;
import com.torvolor.android.webkit.WebStorage;

import java.util.Map;

/**
 * Chromium implementation for a {@link AmazonWebStorage}.
 */
public class ChromiumWebStorage extends AmazonWebStorage {
    @Override
    public void getOrigins(final AmazonValueCallback<Map> amazonValueCallback) {
        // The adapter forwards the raw origin map as received, whenever and on whatever thread the
        // runtime delivers it.
        ValueCallback<Map> chromiumCallback = new ValueCallback<Map>() {
            @Override
            public void onReceiveValue(Map value) {
                amazonValueCallback.onReceiveValue(value);
            }
        };
        WebStorage.getInstance().getOrigins(chromiumCallback);
    }

    @Override
    public void getUsageForOrigin(String origin, final AmazonValueCallback<Long> amazonValueCallback) {
        // The same pass-through applies to the usage figure: the Long reaches the caller
        // unconverted, including null.
        ValueCallback<Long> callback = new ValueCallback<Long>() {
            @Override
            public void onReceiveValue(Long value) {
                amazonValueCallback.onReceiveValue(value);
            }
        };
        WebStorage.getInstance().getUsageForOrigin(origin, callback);
    }

    @Override
    public void deleteOrigin(String origin) {
        WebStorage.getInstance().deleteOrigin(origin);
    }

    @Override
    public void deleteAllData() {
        WebStorage.getInstance().deleteAllData();
    }
}
