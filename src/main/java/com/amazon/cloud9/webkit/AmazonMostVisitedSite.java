package com.amazon.cloud9.webkit;

/**
 *
 * A class that describes a site visited multiple times.
 *
 */
public abstract class AmazonMostVisitedSite {
    /**
     * @return The url for this item.
     */
    public abstract String getUrl();

    /**
     * @return The title for this item.
     */
    public abstract String getTitle();
}
