/*
 * Runnable that tells the start page's tab presenter it was seen; the tab is looked up when run.
 */
package com.amazon.slate.browser.startpage;

public final class TablessStartPage$NotifySeenTask implements java.lang.Runnable {
    public final TablessStartPage mStartPage;

    public TablessStartPage$NotifySeenTask(TablessStartPage tablessStartPage) {
        this.mStartPage = tablessStartPage;
    }

    public final void run() {
        this.mStartPage.mTab.mPresenter.notifySeen();
    }
}
