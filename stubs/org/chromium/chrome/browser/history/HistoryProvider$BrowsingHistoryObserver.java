// Stand-in for the Chromium engine's org.chromium.chrome.browser.history.HistoryProvider$BrowsingHistoryObserver (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.history;

public interface HistoryProvider$BrowsingHistoryObserver {
    default void onHistoryDeleted() {}
    default void onQueryHistoryComplete(java.util.List a0, boolean a1) {}
    default void onQueryAppsComplete(java.util.List a0) {}
    default void hasOtherFormsOfBrowsingData(boolean a0) {}
}
