/*
 * Task that updateForUrl posts after swapping in a new tab. When it runs later on the handler, it
 * inits that tab only if the owning page is inited and not destroyed. If the page is not yet
 * inited, deferredInit inits the same tab later, because it is then the page's current tab.
 */
package com.amazon.slate.browser.startpage;

public final class TablessStartPage$1 implements java.lang.Runnable {
    public final StartPageTab val$tab;
    public final TablessStartPage startPage;

    public TablessStartPage$1(TablessStartPage tablessStartPage, StartPageTab startPageTab) {
        this.val$tab = startPageTab;
        this.startPage = tablessStartPage;
    }

    public final void run() {
        TablessStartPage page = this.startPage;
        if (page.mInited && !page.mIsDestroyed) {
            this.val$tab.init();
        }
    }
}
