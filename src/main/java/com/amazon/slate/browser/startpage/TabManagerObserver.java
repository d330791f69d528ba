/*
 * Holds a back-reference to a TabManager for the factory and built tabs.
 */
package com.amazon.slate.browser.startpage;

public final class TabManagerObserver {
    public final TabManager tabManager;

    public TabManagerObserver(TabManager tabManager) {
        this.tabManager = tabManager;
    }
}
