package com.amazon.slate.browser.startpage.shopping;

import com.amazon.slate.browser.startpage.StartPageMetricReporter;

/** What an info card shows (string resource ids) and what its button does. */
public final class InfoCardPresenter$ViewModel {
    public int mTitle;
    public int mText;
    public int mButtonText;
    /** Run on every click of the card's button. */
    public Runnable mAction;
    public final StartPageMetricReporter mReporter;

    public InfoCardPresenter$ViewModel(StartPageMetricReporter reporter) {
        mReporter = reporter;
    }
}
