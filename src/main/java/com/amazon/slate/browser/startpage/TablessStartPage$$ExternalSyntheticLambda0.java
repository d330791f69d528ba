package com.amazon.slate.browser.startpage;

public final class TablessStartPage$$ExternalSyntheticLambda0 implements java.lang.Runnable {
    public final TablessStartPage f$0;
    public final TabManager$UrlHandler f$1;

    public TablessStartPage$$ExternalSyntheticLambda0(TablessStartPage tablessStartPage, TabManager$UrlHandler urlHandler) {
        this.f$0 = tablessStartPage;
        this.f$1 = urlHandler;
    }

    public final void run() {
        // Reads mTab at run time, not when posted, so the state goes to the tab that is current
        // then.
        StartPageTab startPageTab = this.f$0.mTab;
        String str = this.f$1.mStateString;
        startPageTab.mPresenter.updateState(str);
    }
}
