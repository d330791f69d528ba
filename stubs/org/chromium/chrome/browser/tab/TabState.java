// Stand-in for the Chromium engine's org.chromium.chrome.browser.tab.TabState: what is saved of a tab so that
// it can be restored (the engine's navigation history blob is not rebuilt; the URL and title are kept).
package org.chromium.chrome.browser.tab;

public class TabState {
    public String url;
    public String title;
    public boolean isIncognito;
    public long timestampMillis;

    public TabState(String url, String title, boolean isIncognito, long timestampMillis) {
        this.url = url;
        this.title = title;
        this.isIncognito = isIncognito;
        this.timestampMillis = timestampMillis;
    }
}
