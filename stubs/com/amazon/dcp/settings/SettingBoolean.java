/*
 * Stand-in for the device settings service: a boolean device setting, which has its default value
 * on a device where no one set it.
 */
package com.amazon.dcp.settings;

public class SettingBoolean {

    private final boolean defaultValue;

    public SettingBoolean(final String name, final boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean getValue() {
        return defaultValue;
    }
}
