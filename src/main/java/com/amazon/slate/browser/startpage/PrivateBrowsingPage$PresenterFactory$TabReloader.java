package com.amazon.slate.browser.startpage;

/** Hold a reference to a TablessStartPage so the underlying tab can be reloaded. */
public final class PrivateBrowsingPage$PresenterFactory$TabReloader {
    /**
     * The highlighter calls reloadBrowserTab on this after its third failed stop attempt.
     */
    public final StartPageUtilsDelegate startPage;

    public PrivateBrowsingPage$PresenterFactory$TabReloader(TablessStartPage startPage) {
        this.startPage = startPage;
    }
}
