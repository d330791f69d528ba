/*
 * Exposes the native auth-enabled flag to Java through a static wrapper.
 */
package com.amazon.awsauth;

public class AwsAuthConfigurationObserver
{
    public static native boolean nativeIsAuthEnabled();

    public static boolean isAuthEnabled() {
        return nativeIsAuthEnabled();
    }
}
