/*
 * Posted by TabManager.getTabOf once the manager is inited, so a newly built tab runs init later.
 */
package com.amazon.slate.browser.startpage;

public final class TabInitRunnable implements Runnable {
    public final StartPageTab tab;

    public TabInitRunnable(TabManager tabManager, StartPageTab tab) {
        this.tab = tab;
    }

    @Override // java.lang.Runnable
    public final void run() {
        tab.init();
    }
}
