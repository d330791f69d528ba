package com.amazon.cloud9.pageprofile;

/**
 * Defines concrete rules to be used for executing a preconnect.
 */
public class PreconnectRules extends FeatureRules {

    /**
     * Maximum total number of preconnects.
     */
    private int maxTotalPreconnects;

    /**
     * Maximum number of preconnects per domain.
     */
    private int maxPreconnectsPerDomain;

    public void setMaxTotalPreconnects(int maxTotal) {
        this.maxTotalPreconnects = maxTotal;
    }

    public int getMaxTotalPreconnects() {
        return maxTotalPreconnects;
    }

    public void setMaxPreconnectsPerDomain(int maxPerDomain) {
        this.maxPreconnectsPerDomain = maxPerDomain;
    }

    public int getMaxPreconnectsPerDomain() {
        return maxPreconnectsPerDomain;
    }



}
