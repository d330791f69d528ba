package com.amazon.cloud9.proxy;

/**
 * Common interface for the off-cloud domains manager of a network type.
 */
public interface OffCloudDomainsManagerInterface {
    /**
     * Responsibility: Determine if domain is off-cloud.
     */
    public abstract boolean isDomainOffCloud(String url);

    /**
     * Responsibility: Refreshes the off-cloud domain list.
     * Should be called when something warrants an off-cloud domain refresh.
     */
    public abstract void freshenList();
}
