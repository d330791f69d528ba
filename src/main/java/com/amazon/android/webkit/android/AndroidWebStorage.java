/*
 * Implements the Amazon web storage API by delegating each call to the platform's shared
 * WebStorage instance. The two queries wrap the caller's Amazon callback in a platform
 * ValueCallback that passes the result through unchanged, so the answer arrives whenever the
 * platform delivers it. Deleting with a data mask is not delegated and throws.
 */
package com.amazon.android.webkit.android;

import android.webkit.ValueCallback;
import android.webkit.WebStorage;

import com.amazon.android.webkit.AmazonValueCallback;
import com.amazon.android.webkit.AmazonWebStorage;

import java.util.Map;

public class AndroidWebStorage extends AmazonWebStorage {

    public AndroidWebStorage() {
        super();
    }

    @Override
    public void getOrigins(final AmazonValueCallback<Map> amazonValueCallback) {
        // The adapter is needed because the platform accepts only its own callback type; the map
        // reaches the caller unmodified.
        final ValueCallback<Map> androidValueCallback = new ValueCallback<Map>() {
            @Override
            public void onReceiveValue(Map map) {
                amazonValueCallback.onReceiveValue(map);
            }
        };
        WebStorage.getInstance().getOrigins(androidValueCallback);
    }

    @Override
    public void getUsageForOrigin(final String origin, final AmazonValueCallback<Long> amazonValueCallback) {
        final ValueCallback<Long> androidValueCallback = new ValueCallback<Long>() {
            @Override
            public void onReceiveValue(Long value) {
                amazonValueCallback.onReceiveValue(value);
            }
        };
        // The origin string is passed through as given, and the usage value is handed back as the
        // platform reports it.
        WebStorage.getInstance().getUsageForOrigin(origin, androidValueCallback);
    }

    @Override
    public void deleteOrigin(String origin) {
        WebStorage.getInstance().deleteOrigin(origin);
    }

    @Override
    public void deleteOrigin(String origin, int removeDataMask) {
        // Every call throws, whatever the mask, so callers must use the single-argument overload
        // instead.
        throw new UnsupportedOperationException("Operation not Supported");
    }

    @Override
    public void deleteAllData() {
        WebStorage.getInstance().deleteAllData();
    }

}
