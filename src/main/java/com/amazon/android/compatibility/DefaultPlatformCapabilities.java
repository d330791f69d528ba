package com.amazon.android.compatibility;

import com.amazon.fireos.capability.Capability;

/**
 * Default capabilities not subject to fireos compatibility exceptions.
 */
class DefaultPlatformCapabilities implements PlatformCapabilities {

    @Override
    public boolean isEuclidAvailable() {
        // Asks the platform capability service for the "EUCLID" feature.
        return Capability.isFeatureAvailable("EUCLID");
    }
}
