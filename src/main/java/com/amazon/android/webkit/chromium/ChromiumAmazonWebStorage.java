/*
 * Adapts the AmazonWebStorage API onto the engine's WebStorage singleton, which is looked up again
 * on every call. The two query paths wrap the caller's AmazonValueCallback in an engine
 * ValueCallback that relays the value unchanged, so the caller hears back whenever the engine
 * invokes it. The delete methods call straight through with no local state.
 */
package com.amazon.android.webkit.chromium;

import com.amazon.android.webkit.AmazonValueCallback;
import com.amazon.android.webkit.AmazonWebStorage;
import com.torvolor.android.webkit.ValueCallback;
import com.torvolor.android.webkit.WebStorage;

import java.util.Map;

public class ChromiumAmazonWebStorage extends AmazonWebStorage {

    @Override
    public void getOrigins(final AmazonValueCallback<Map> amazonValueCallback) {
        // The caller's callback is captured as a final parameter, so the anonymous adapter can
        // forward the engine's Map as is, with no conversion.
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
