/*
 * Holds two cache TTL values in minutes, settable separately for lookup hits and lookup misses;
 * unset values stay 0 and nothing here validates negatives.
 */
package com.amazon.cloud9.pageprofile;

/**
 * Feature rules that make up client-side caching of page profiles.
 */
public class CachingRules extends FeatureRules {
    private long lookupHitCacheTTLInMinutes;
    private long lookupMissCacheTTLInMinutes;

    public void setLookupHitCacheTTLInMinutes(final long lookupHitCacheTTLInMinutes) {
        this.lookupHitCacheTTLInMinutes = lookupHitCacheTTLInMinutes;
    }

    public long getLookupHitCacheTTLInMinutes() {
        return lookupHitCacheTTLInMinutes;
    }

    public void setLookupMissCacheTTLInMinutes(final long lookupMissCacheTTLInMinutes) {
        this.lookupMissCacheTTLInMinutes = lookupMissCacheTTLInMinutes;
    }

    public long getLookupMissCacheTTLInMinutes() {
        return lookupMissCacheTTLInMinutes;
    }
}
