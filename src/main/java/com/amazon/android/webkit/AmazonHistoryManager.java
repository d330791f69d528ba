package com.amazon.android.webkit;

import com.google.common.annotations.VisibleForTesting;

import java.util.List;

/**
 * Operations report results or completion through an AmazonValueCallback argument instead of
 * return values; Void callbacks only signal completion. For limits and startTime, -1 means no
 * bound. removeHistoryItem pairs the url with the visit time to pick one visit unless
 * removeAllOccurrences is set. addTestPage is marked VisibleForTesting, so only tests should call
 * it. Each backend implements the operations its engine has; the others throw
 * UnsupportedOperationException.
 */
public abstract class AmazonHistoryManager {

    /**
     * Remove all items from history, without a callback.
     */
    public void clearHistory() {
        throw new UnsupportedOperationException();
    }

    /**
     * Remove an item from history
     *
     * @param url  Url of the item to remove
     * @param time Time visited to uniquely identify visit
     * @param removeAllOccurrences If set the deletion will remove all visits of the specified url
     */
    public void removeHistoryItem(AmazonValueCallback<Void> callback,
                                           String url,
                                           long time,
                                           boolean removeAllOccurrences) {
        throw new UnsupportedOperationException();
    }

    /**
     * Remove all items from history
     */
    public void clearHistory(AmazonValueCallback<Void> callback) {
        throw new UnsupportedOperationException();
    }


    /**
     * Remove items from history that don't fall within the given list of urls.
     *
     * @param urls
     *            A list of urls which are the only urls which will remain in the browser history.
     */
    public void keepHistoryWithUrls(AmazonValueCallback<Void> callback,
                                             List<String> urls) {
        throw new UnsupportedOperationException();
    }

    /**
     * Get all history objects before a given, starting with the most recent first, up to 'limit'
     * items.
     *
     * @param startTime
     *            Get items before this time, exclusive. Set to -1 to disable for no limit.
     * @param limit
     *            Limit number of history objects returned. Set to -1 to disable for no limit.
     */
    public void getHistoryItemsBeforeTime(AmazonValueCallback<List<AmazonHistoryItem>> callback,
                                                   long startTime,
                                                   int limit) {
        throw new UnsupportedOperationException();
    }

    /**
     * Query the history
     *
     * @param text Query the history to find objects which contains 'text' in the title or in the
     *             url.
     * @param limit Limit number of history objects returned. Set to -1 to disable for no limit.
     * @param sortByRelevance Put the more recently visited items first.
     */
    public void queryHistoryByText(AmazonValueCallback<List<AmazonHistoryItem>> callback,
                                            String text,
                                            int limit,
                                            boolean sortByRelevance) {
        throw new UnsupportedOperationException();
    }

    /**
     * Get all history objects, starting with the most recent first, up to 'limit' items.
     *
     * @param limit Limit number of history objects returned. Set to -1 to disable for no limit.
     */
    public void getHistoryItems(AmazonValueCallback<List<AmazonHistoryItem>> callback,
                                         int limit) {
        throw new UnsupportedOperationException();
    }

    /**
     * Add a page to the test database
     *
     * @param url  Url to store
     * @param title Title to store
     * @param time Time visited to store
     */
    @VisibleForTesting
    public void addTestPage(String url, String title, long time) {
        throw new UnsupportedOperationException();
    }

}
