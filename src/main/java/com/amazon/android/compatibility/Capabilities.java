package com.amazon.android.compatibility;

/**
 * Utility class for access to platform capabilities.
 */
public class Capabilities {

    /**
     * Resolved once, when the class is first used; every later call asks the same object.
     */
    private static final PlatformCapabilities CAPABILITIES;
    static {
        CAPABILITIES = Platforms.getCurrentPlatform().getCapabilities();
    }

    private Capabilities() {
    }

    /**
     * @return true if the Euclid feature is available on the current platform.
     */
    public static boolean isEuclidAvailable() {
        return CAPABILITIES.isEuclidAvailable();
    }
}
