package com.amazon.android.compatibility;

/**
 * Capabilities of current platform subject to fireos compatibility exceptions.
 */
interface PlatformCapabilities {
    /**
     * Each platform implements this, and Capabilities reaches it through the current platform.
     */
    boolean isEuclidAvailable();
}
