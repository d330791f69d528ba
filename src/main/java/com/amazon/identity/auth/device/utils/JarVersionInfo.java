/*
 * Exposes the library version label and build number as constants; the class cannot be
 * instantiated.
 */
package com.amazon.identity.auth.device.utils;

final class JarVersionInfo
{
    public static final String JAR_BRAZIL_VERSION = "MAPAndroidLib-1.0.365.0";
    public static final int JAR_BUILD_VERSION = 130013210;

    private JarVersionInfo() {
    }
}
