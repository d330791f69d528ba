/*
 * Task that updateForUrl posts to tear down the tab it replaced, after that tab's view has left
 * the container. It destroys the presenter and drops the lifecycle observer, the same steps
 * destroy takes for the current tab.
 */
package com.amazon.slate.browser.startpage;

public final class TablessStartPage$2 implements java.lang.Runnable {
    public final StartPageTab val$tab;

    public TablessStartPage$2(StartPageTab startPageTab) {
        this.val$tab = startPageTab;
    }

    public final void run() {
        StartPageTab startPageTab = this.val$tab;
        startPageTab.mPresenter.destroy();
        startPageTab.mTabLifecycleObserver = null;
    }
}
