/*
 * Runnable passing the URL handler's state string to the start page tab's presenter.
 */
package com.amazon.slate.browser.startpage;

public final class TablessStartPage$UpdateStateTask implements java.lang.Runnable {
    public final TablessStartPage mStartPage;
    public final TabManager$UrlHandler mUrlHandler;

    public TablessStartPage$UpdateStateTask(TablessStartPage tablessStartPage, TabManager$UrlHandler urlHandler) {
        this.mStartPage = tablessStartPage;
        this.mUrlHandler = urlHandler;
    }

    public final void run() {
        StartPageTab startPageTab = this.mStartPage.mTab;
        // Read when run, not when made, so the handler's latest state string is applied.
        String str = this.mUrlHandler.mStateString;
        startPageTab.mPresenter.updateState(str);
    }
}
