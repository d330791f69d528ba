package com.amazon.cloud9.pageprofile;

/**
 * Feature rules for a client-side attribute. Attributes can have expiration intervals that can be
 * configurable.
 */
public class AttributeRules {
    /**
     * In minutes. The value is 0 until it is set.
     */
    private long expirationInMinutes;

    public void setExpirationInMinutes(final long expirationInMinutes) {
        this.expirationInMinutes = expirationInMinutes;
    }

    public long getExpirationInMinutes() {
        return expirationInMinutes;
    }
}
