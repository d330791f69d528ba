package com.amazon.android.webkit;

/**
 * A class that describes an item contained in the history.
 */
public abstract class AmazonHistoryItem {

    /**
     * @return The url for this item.
     */
    public abstract String getUrl();

    /**
     * @return The title for this item. An item may not have a title associated with it, in which
     * case null is returned.
     */
    public abstract String getTitle();

    /**
     * @return The amount of times this url has been visited in the history.
     */
    public abstract int getVisitCount();

    /**
     * @return The last time this item was visited in the history in ms.
     */
    public abstract long getVisitTime();

}
