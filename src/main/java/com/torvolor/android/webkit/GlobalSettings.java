/*
 * Exposes the runtime's per-origin web storage, saved passwords and geolocation grants through one
 * shared instance. Each package-level method only forwards its argument to a matching private
 * native method and returns what that method returns. What happens for unknown origins, null
 * arguments or failures is therefore decided on the native side.
 */
package com.torvolor.android.webkit;

import java.util.Map;
import java.util.Set;

/**
 * The web runtime's process-wide data: web storage by origin, saved passwords and geolocation
 * permissions. The calls go to the runtime through the client library that BrowserClientView loads.
 */
class GlobalSettings {
    /**
     * Created when the class is initialized; the private constructor keeps it the only instance.
     */
    private static final GlobalSettings INSTANCE = new GlobalSettings();

    private GlobalSettings() {
    }

    static GlobalSettings instance() {
        return INSTANCE;
    }

    Map<String, WebStorage.Origin> webStorageGetOrigins() {
        return native_webStorageGetOrigins();
    }

    long webStorageGetUsage(String origin) {
        return native_webStorageGetUsage(origin);
    }

    void webStoraDeleteOrigin(String origin) {
        native_webStorageDeleteOrigin(origin);
    }

    void webStoraDeleteAll() {
        native_webStorageDeleteAll();
    }

    void clearPasswords() {
        native_clearPasswords();
    }

    Set<String> geolocationGetOrigins() {
        return native_geolocationGetOrigins();
    }

    boolean geolocationGetAllowed(String origin) {
        return native_geolocationGetAllowed(origin);
    }

    void geolocationAllow(String origin) {
        native_geolocationAllow(origin);
    }

    void geolocationClear(String origin) {
        native_geolocationClear(origin);
    }

    void geolocationClearAll() {
        native_geolocationClearAll();
    }

    /**
     * These are declarations only: calling any of them before the native library is registered
     * throws UnsatisfiedLinkError.
     */
    private native Map<String, WebStorage.Origin> native_webStorageGetOrigins();

    private native long native_webStorageGetUsage(String origin);

    private native void native_webStorageDeleteOrigin(String origin);

    private native void native_webStorageDeleteAll();

    private native void native_clearPasswords();

    private native Set<String> native_geolocationGetOrigins();

    private native boolean native_geolocationGetAllowed(String origin);

    private native void native_geolocationAllow(String origin);

    private native void native_geolocationClear(String origin);

    private native void native_geolocationClearAll();
}
