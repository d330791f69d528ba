package com.amazon.cloud9.pageprofile;

/**
 * Defines concrete rules to be used for executing a resource prefetch.
 */
public class PrefetchRules extends FeatureRules{

    /**
     * Maximum number of resources to prefetch.
     */
    private int maxResourcesToPrefetch;

    public void setMaxResourcesToPrefetch(int maxResources) {
        this.maxResourcesToPrefetch = maxResources;
    }

    public long getMaxResourcesToPrefetch() {
        return maxResourcesToPrefetch;
    }
}
