package com.amazon.identity.auth.map.device.utils;

/**
 * Version information for map sdk
 */
public interface MAPVersionInfo {
    /**
     * The current build version of MAP framework.
     */
    public static final String VERSION = "3.5.0";

    /**
     * The version name of MAP framework.
     */
    public static final String VERSION_NAME = "AmazonAuthenticationSDK";

    /**
     * The current build version of LWA framework.
     */
    public static final String LWA_VERSION = "1.3.0";

    /**
     * The version name of LWA framework.
     */
    public static final String LWA_VERSION_NAME = "LWASDK";

}
