// Stand-in for the device platform's feature query (com.amazon.fireos.capability.Capability).
// A feature is available when the system property "fireos.capability.<NAME>" is "true"; none is
// set off the device.
package com.amazon.fireos.capability;

public final class Capability {
    private Capability() {
    }

    public static boolean isFeatureAvailable(String feature) {
        return Boolean.parseBoolean(System.getProperty("fireos.capability." + feature));
    }
}
