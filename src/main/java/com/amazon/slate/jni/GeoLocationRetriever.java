package com.amazon.slate.jni;

/**
 * Only a native entry point. Nothing is returned here; any result comes from the native side.
 */
public class GeoLocationRetriever {

    /**
     * Asks the native side to fetch the country code.
     */
    public static native void nativeFetchCountryCode();
}
