package com.amazon.cloud9.pageprofile;

import java.util.Set;

/**
 * Feature rules tuning device caching of page profiles, including:
 *  - Which attributes are whitelisted
 *  - Whether the device cache is enabled
 */
public class DevicePageProfileRules extends FeatureRules {
    private Set<Constants.AttributeName> attributeWhitelist;
    private boolean deviceCachingEnabled;

    public void setAttributeWhitelist(final Set<Constants.AttributeName> attributeWhitelist) {
        this.attributeWhitelist = attributeWhitelist;
    }

    /**
     * A whitelist that was never set, or set to null, whitelists nothing.
     */
    public boolean isAttributeWhitelisted(final Constants.AttributeName attributeName) {
        return attributeWhitelist != null && attributeWhitelist.contains(attributeName);
    }

    /**
     * Device caching is off until this is called with true, since the field starts false.
     */
    public void setEnableDeviceCaching(final boolean deviceCachingEnabled) {
        this.deviceCachingEnabled = deviceCachingEnabled;
    }

    public boolean isDeviceCachingEnabled() {
        return deviceCachingEnabled;
    }
}
