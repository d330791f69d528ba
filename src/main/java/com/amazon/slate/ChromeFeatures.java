package com.amazon.slate;

import org.chromium.base.CommandLine;

/**
 * Engine features switched on or off through the command line: each feature is appended to the
 * comma-separated value of the "enable-features" or "disable-features" switch.
 */
public final class ChromeFeatures {
    private ChromeFeatures() {}

    public static void enableFeature(String feature) {
        addToFeaturesList("enable-features", feature);
    }

    /** Adds the feature to the switch's list, creating the switch when it is not set yet. */
    public static void addToFeaturesList(String switchName, String feature) {
        CommandLine commandLine = CommandLine.getInstance();
        String current = commandLine.getSwitchValue(switchName);
        String value = current == null || current.isEmpty() ? feature : current + "," + feature;
        commandLine.appendSwitchWithValue(switchName, value);
    }
}
