package com.amazon.slate.browser.startpage;

public final class TablessStartPage$$ExternalSyntheticLambda2 implements java.lang.Runnable {
    public final TablessStartPage f$0;

    public TablessStartPage$$ExternalSyntheticLambda2(TablessStartPage tablessStartPage) {
        this.f$0 = tablessStartPage;
    }

    public final void run() {
        // Reads mTab at run time, so the tab that is current then is the one notified.
        this.f$0.mTab.mPresenter.notifySeen();
    }
}
