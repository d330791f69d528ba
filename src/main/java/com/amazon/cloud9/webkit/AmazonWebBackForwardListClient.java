package com.amazon.cloud9.webkit;

/**
 * Abstract class to allow upstream application to listen to history updates. Provided as class with
 * empty implementations to allow developers to override only relevant methods.
 */

public abstract class AmazonWebBackForwardListClient {
    /**
     * Invoked when a new history item is added.
     *
     * @param item WebHistoryItem that was added
     */
    public void onNewHistoryItem(AmazonWebHistoryItem item) {}

    /**
     * Invoked when an intermediate index has changed.
     * Changes to the currently visible page in the WebView will trigger
     * this event.
     *
     * @param item WebHistorytItem for the new current item
     * @param index int representing the new index
     */
    public void onIndexChanged(AmazonWebHistoryItem item, int index) {}

    /**
     * Invoked when a provisional load starts for the main frame.
     */
    public void onStartProvisionalLoadForMainFrame() {
    }
}
