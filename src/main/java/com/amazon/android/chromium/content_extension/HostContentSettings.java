/*
 * Reads and changes per-origin geolocation permission by pairing each origin with a content type
 * number fetched from native code, then calling generic native permission operations with that
 * pair. isValidOrigin stands apart and uses no content type.
 */
package com.amazon.android.chromium.content_extension;

import org.chromium.base.JNINamespace;

/**
 * Iron host content settings
 */
@JNINamespace("iron")
public class HostContentSettings {
    public boolean isValidOrigin(final String origin) {
        return nativeIsValidOrigin(origin);
    }

    public void geolocationSetPermission(final String origin, final boolean permission) {
        // The geolocation type is requested from native code on every call rather than cached, so
        // each geolocation method costs one extra native call.
        nativeSetPermission(origin, nativeGetGeolocationType(), permission);
    }

    public boolean geolocationIsAllowed(final String origin) {
        return nativeIsAllowed(origin, nativeGetGeolocationType());
    }

    public void geolocationClear(final String origin) {
        nativeClear(origin, nativeGetGeolocationType());
    }

    public void geolocationClearAll() {
        nativeClearAll(nativeGetGeolocationType());
    }

    public String[] geolocationGetOrigins() {
        return nativeGetOrigins(nativeGetGeolocationType());
    }

    private native boolean nativeIsValidOrigin(final String origin);
    private native int nativeGetGeolocationType();
    private native void nativeSetPermission(final String origin, final int content_type,
            final boolean permission);
    private native boolean nativeIsAllowed(final String origin, final int content_type);
    private native void nativeClear(final String origin, final int content_type);
    private native void nativeClearAll(final int content_type);
    private native String[] nativeGetOrigins(final int content_type);
}
