/*
 * Holds the tab, its id and the owning observer, and is handed as the callback to the stored-page
 * lookup that a finished navigation starts.
 */
package com.amazon.slate.collections;

import org.chromium.chrome.browser.tab.Tab;

public final class CollectionsTabObserver$1 {
    public final Tab val$tab;
    public final int val$tabId;
    public final CollectionsTabObserver tabObserver;

    public CollectionsTabObserver$1(
            CollectionsTabObserver collectionsTabObserver, Tab tab, int tabId) {
        this.val$tab = tab;
        this.val$tabId = tabId;
        this.tabObserver = collectionsTabObserver;
    }
}
