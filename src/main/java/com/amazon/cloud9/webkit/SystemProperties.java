/*
 * Reads Android system properties by looking up the android.os.SystemProperties get(String,
 * String) method once, by reflection, when the class loads, and invoking it per call. A lookup
 * failure at class load fails initialization, and any invocation failure is rethrown as a
 * RuntimeException naming the property.
 */
package com.amazon.cloud9.webkit;

import java.lang.reflect.Method;

public final class SystemProperties {
  private static final Method GET_SYSTEM_PROPERTIES_METHOD;

  static {
    try {
      GET_SYSTEM_PROPERTIES_METHOD =
          Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
    } catch (final Exception e) {
      throw new RuntimeException("Failed to initialize SystemProperties", e);
    }
  }

  public static final String get(final String property, final String defaultValue) {
    try {
      // The receiver is null because the reflected get method is static.
      return (String) GET_SYSTEM_PROPERTIES_METHOD.invoke(null, property, defaultValue);
    } catch (final Exception e) {
      throw new RuntimeException("Failed to get system property: " + property, e);
    }
  }
}
