/*
 * Package-private constructor that throws, so the class cannot be instantiated.
 */
package com.amazon.android.util;

public class DeviceCapabilities {
    DeviceCapabilities() {
        throw new RuntimeException("Stub!");
    }
}
