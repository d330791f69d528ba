package com.torvolor.android.webkit;

/**
 * Told when a WebView's back/forward list gains an entry or moves to another one.
 */
public class WebBackForwardListClient {
    public void onNewHistoryItem(WebHistoryItem item) {
    }

    public void onIndexChanged(WebHistoryItem item, int index) {
    }
}
