// Stand-in for the older Chromium engine's org.chromium.chrome.browser.TabState: what is saved of a tab (the
// newer engine's TabState, under the older package).
package org.chromium.chrome.browser;

public class TabState extends org.chromium.chrome.browser.tab.TabState {
    public TabState(String url, String title, boolean isIncognito, long timestampMillis) {
        super(url, title, isIncognito, timestampMillis);
    }
}
