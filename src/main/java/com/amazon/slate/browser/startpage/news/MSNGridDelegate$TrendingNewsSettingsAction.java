package com.amazon.slate.browser.startpage.news;

/** The trending section's settings button: opens the trending news settings. */
public final class MSNGridDelegate$TrendingNewsSettingsAction implements Runnable {
    public final MSNAestheticGridDelegate mDelegate;

    public MSNGridDelegate$TrendingNewsSettingsAction(MSNAestheticGridDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public void run() {
        mDelegate.openTrendingNewsSettings();
    }
}
