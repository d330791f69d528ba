/*
 * Holds the two network type names as string constants, exposes them as an array, and forbids
 * instantiation.
 */
package com.amazon.cloud9.discovery.oncloud;

public class NetworkType {

    public static final String WIFI = "WIFI";
    public static final String MOBILE = "MOBILE";

    private static final String[] values = {WIFI, MOBILE};

    private NetworkType() {
        throw new UnsupportedOperationException();
    }

    public static String[] values() {
        return values;
    }

}
