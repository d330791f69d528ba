/*
 * An abstract set of callbacks that native code calls for request interception, main-frame request
 * start, request completion, login requests, external protocols and cache mode; subclasses supply
 * the behavior. Static helpers let native code build a Java map from parallel key and value
 * arrays, and read a map back as a key array plus a matching value array.
 */
package com.amazon.android.chromium.content_extension;

import java.util.HashMap;
import java.util.Map;

import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;

/**
 * Client methods invoked from native code into Java.
 */
@JNINamespace("iron")
public abstract class ContentsIoThreadClient {
    @CalledByNative
    public abstract SimpleWebResourceResponse shouldInterceptRequest(String url);

    @CalledByNative
    public abstract void onBeforeMainFrameUrlRequest(
            String method, String url, Map extraHeaders, Map postData);

    @CalledByNative
    public abstract void onCompletedUrlRequest(
            String method, String url, Map requestHeaders, boolean hasRedirected);

    @CalledByNative
    public abstract void newLoginRequest(String realm, String account, String args);

    @CalledByNative
    public abstract void handleExternalProtocol(String url);

    @CalledByNative
    public abstract int getCacheMode();

    @CalledByNative
    private static final Map createProperties(Object[] key, Object[] value) {
        // Mismatched lengths are rejected before any entry is added. If a key repeats, the later
        // value replaces the earlier one.
        if (key.length != value.length) {
            throw new IllegalArgumentException(
                    "number of keys does not equal to the number of values");
        }

        int size = key.length;
        Map<Object, Object> properties = new HashMap<Object, Object>();
        for (int i = 0; i < size; ++i) {
            properties.put(key[i], value[i]);
        }

        return properties;
    }

    @CalledByNative
    private static final String[] getPropertyKeys(Map properties) {
        // Every key must be a String; otherwise toArray into a String array throws
        // ArrayStoreException.
        String[] keys = new String[properties.size()];
        properties.keySet().toArray(keys);
        return keys;
    }

    @CalledByNative
    private static final String[] getPropertyValues(Map properties, String[] keys) {
        int size = keys.length;
        String[] values = new String[size];
        for (int i = 0; i < size; ++i) {
            // Values follow the order of keys, so index i pairs them. A missing key or a null
            // value gives null, and a value that is not a String throws ClassCastException.
            values[i] = (String) properties.get(keys[i]);
        }

        return values;
    }
}
