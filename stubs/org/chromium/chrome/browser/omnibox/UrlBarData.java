// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.UrlBarData: the text the URL bar
// shows, and the URL behind it.
package org.chromium.chrome.browser.omnibox;

import org.chromium.url.GURL;

public class UrlBarData {
    public static final UrlBarData EMPTY = new UrlBarData(null, "", null);

    public final GURL url;
    public final CharSequence displayText;
    public final String editingText;

    public UrlBarData(GURL url, CharSequence displayText, String editingText) {
        this.url = url;
        this.displayText = displayText;
        this.editingText = editingText;
    }

    public static UrlBarData forUrl(GURL url) {
        return forUrlAndText(url, url.getSpec(), null);
    }

    public static UrlBarData forUrlAndText(GURL url, String displayText, String editingText) {
        return new UrlBarData(url, displayText, editingText);
    }

    public static UrlBarData forNonUrlText(String displayText) {
        return new UrlBarData(null, displayText, null);
    }

    public static UrlBarData forNonUrlText(String displayText, String editingText) {
        return new UrlBarData(null, displayText, editingText);
    }

    public String getEditingOrDisplayText() {
        return editingText != null ? editingText : (displayText == null ? "" : displayText.toString());
    }
}
