// Stand-in for the Chromium engine's org.chromium.chrome.browser.history.BrowsingHistoryBridge (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.history;

public class BrowsingHistoryBridge {
    public void removeItems() {}
    public long mNativeHistoryBridge;
    public org.chromium.chrome.browser.history.HistoryProvider$BrowsingHistoryObserver mObserver;
    public BrowsingHistoryBridge() {}
    public BrowsingHistoryBridge(org.chromium.chrome.browser.profiles.Profile a0) {}
}
