package com.amazon.fireos;

import java.lang.reflect.Method;

/** Reads Android system properties (android.os.SystemProperties is hidden, so by reflection). */
public final class SystemProperties {
    private SystemProperties() {}

    /** The property's value, or "" when it is unset or cannot be read. */
    public static String get(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : (String) value;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
    }
}
