package com.amazon.cloud9.pageprofile;

import org.codehaus.jackson.annotate.JsonAutoDetect;

/** Represents resource count information for a subdomain. */
@JsonAutoDetect
public class SubDomainProfile {

    /** Count of cacheable resources found for the subdomain. */
    private int cachableResourceCount;

    /** Count of non-cacheable resources found for the subdomain. */
    private int nonCachableResourceCount;

    /** Scheme used to preconnect to the host; defaults to http. */
    private String preconnectScheme;

    /**
     * Plain bean accessors with no validation, so negative counts are stored as given.
     */
    public int getNonCachableResourceCount() {
        return nonCachableResourceCount;
    }

    public void setNonCachableResourceCount(int nonCachableResourceCount) {
        this.nonCachableResourceCount = nonCachableResourceCount;
    }

    public int getCachableResourceCount() {
        return cachableResourceCount;
    }

    public void setCachableResourceCount(int cachableResourceCount) {
        this.cachableResourceCount = cachableResourceCount;
    }

    public void setPreconnectScheme(String preconnectScheme) {
        this.preconnectScheme = preconnectScheme;
    }

    public String getPreconnectScheme() {
        return preconnectScheme == null ? "http://" : preconnectScheme;
    }
}
