/*
 * Stand-in for the platform's hidden android.webkit.WebBackForwardListClient, which the SDK 35
 * platform no longer has: the client a WebView tells of new history items and index changes.
 */
package android.webkit;

public abstract class WebBackForwardListClient {

    public void onNewHistoryItem(WebHistoryItem item) {
    }

    public void onIndexChanged(WebHistoryItem item, int index) {
    }
}
