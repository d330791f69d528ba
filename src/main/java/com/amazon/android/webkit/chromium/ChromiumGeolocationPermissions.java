/*
 * Maps AmazonGeolocationPermissions onto the engine's GeolocationPermissions singleton. allow,
 * clear and clearAll forward the origin string directly. The two queries wrap the caller's
 * AmazonValueCallback in an engine ValueCallback that relays the answer unchanged whenever the
 * engine invokes it.
 */
package com.amazon.android.webkit.chromium;

import com.amazon.android.webkit.AmazonGeolocationPermissions;
import com.amazon.android.webkit.AmazonValueCallback;
import com.torvolor.android.webkit.GeolocationPermissions;
import com.torvolor.android.webkit.ValueCallback;

import java.util.Set;

public class ChromiumGeolocationPermissions extends AmazonGeolocationPermissions {

    @Override
    public void getOrigins(final AmazonValueCallback<Set<String>> amazonValueCallback) {
        // The engine's Set of origins is handed on as received, with no filtering or conversion.
        ValueCallback<Set<String>> valueCallback = new ValueCallback<Set<String>>() {
            @Override
            public void onReceiveValue(Set<String> value) {
                amazonValueCallback.onReceiveValue(value);
            }
        };
        GeolocationPermissions.getInstance().getOrigins(valueCallback);
    }

    @Override
    public void allow(String origin) {
        GeolocationPermissions.getInstance().allow(origin);
    }

    @Override
    public void clear(String origin) {
        GeolocationPermissions.getInstance().clear(origin);
    }

    @Override
    public void getAllowed(String origin, final AmazonValueCallback<Boolean> amazonValueCallback) {
        // Same relay pattern as getOrigins: the final parameter lets the anonymous class capture
        // the caller's callback for the Boolean answer.
        ValueCallback<Boolean> valueCallback = new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                amazonValueCallback.onReceiveValue(value);
            }
        };
        GeolocationPermissions.getInstance().getAllowed(origin, valueCallback);
    }

    @Override
    public void clearAll() {
        GeolocationPermissions.getInstance().clearAll();
    }
}
