/*
 * Reads Android system properties by calling android.os.SystemProperties.get(String, String)
 * through reflection, with the method looked up once when the class loads. A failed lookup makes
 * class loading fail, and a failed call is rethrown as RuntimeException naming the property.
 */
package com.amazon.android.webkit;

import java.lang.reflect.Method;

public final class SystemProperties {
    private static final Method GET_SYSTEM_PROPERTIES_METHOD;

    static {
        try {
            GET_SYSTEM_PROPERTIES_METHOD = Class.forName("android.os.SystemProperties").getMethod("get", String.class,
                    String.class);
        } catch (Exception e) {
            throw new RuntimeException("Failed to initialize SystemProperties", e);
        }
    }

    public static final String get(String name, String defaultValue) {
        try {
            return (String)GET_SYSTEM_PROPERTIES_METHOD.invoke(null, name, defaultValue);
        } catch (Exception e) {
            throw new RuntimeException("Failed to get system property: " + name, e);
        }
    }
}
