package com.amazon.cloud9.webkit;

/**
 * This class provides access to information about a
 * single bookmark URL in the web data store.
 */
public abstract class AmazonBookmark {

    /**
     * @return the unique ID for this bookmark
     */
    public abstract AmazonBookmarkId getId();

    /**
     * @return the URL for this bookmark
     */
    public abstract String getUrl();

    /**
     * @return the title associated with this bookmark
     */
    public abstract String getTitle();

    /**
     * @return true if this bookmark can be edited
     */
    public abstract boolean isEditable();

    /**
     * @return the number of times this URL has been visited
     */
    public abstract int getVisitCount();

    /**
     * @return the timestamp when this URL was last visited
     */
    public abstract long getLastVisitedTimestamp();
}
