/*
 * Reads a navigation-history snapshot built from an item list and the current position, with
 * bounds-checked lookup that returns null rather than throwing for an out-of-range index.
 */
package com.amazon.android.webkit;

import java.util.List;

/**
 * Public facade/proxy for the WebBackForwardListChromium.java
 *
 */
public class AmazonWebBackForwardList {

    private final List<AmazonWebHistoryItem> historyItems;
    private final int currentItemIndex;

    public AmazonWebBackForwardList(final List<AmazonWebHistoryItem> history, final int currentItemIndex) {
        this.historyItems = history;
        this.currentItemIndex = currentItemIndex;
    }

    public synchronized int getCurrentIndex() {
        return currentItemIndex;
    }

    public synchronized AmazonWebHistoryItem getCurrentItem() {
        return getItemAtIndex(getCurrentIndex());
    }

    public synchronized AmazonWebHistoryItem getItemAtIndex(final int index) {
        // With three items, index -1 or 3 yields null, so getCurrentItem also returns null when
        // the stored index lies outside the list.
        if (index < 0 || index >= getSize()) {
            return null;
        }

        return historyItems.get(index);
    }

    public synchronized int getSize() {
        return historyItems.size();
    }
}
