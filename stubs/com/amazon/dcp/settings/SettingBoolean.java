/*
 * Stand-in for the device settings service: a boolean device setting, which has its default value
 * on a device where no one set it, and the value a test sets as the device's settings service
 * would hold it (setValueForTest).
 */
package com.amazon.dcp.settings;

import java.util.HashMap;
import java.util.Map;

public class SettingBoolean {

    private static final Map<String, Boolean> values = new HashMap<String, Boolean>();

    private final String name;
    private final boolean defaultValue;

    public SettingBoolean(final String name, final boolean defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    /** The test hook: the device's settings service holds the value under the name. */
    public static synchronized void setValueForTest(final String name, final boolean value) {
        values.put(name, value);
    }

    public boolean getValue() {
        synchronized (SettingBoolean.class) {
            final Boolean value = values.get(name);
            return value != null ? value : defaultValue;
        }
    }
}
