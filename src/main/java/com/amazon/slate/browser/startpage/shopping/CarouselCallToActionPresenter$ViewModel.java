package com.amazon.slate.browser.startpage.shopping;

import com.amazon.slate.browser.startpage.StartPageMetricReporter;

/** View model for the presenter, including data and action handlers. */
public final class CarouselCallToActionPresenter$ViewModel {
    /**
     * Run on every click; it must be set before the button is clicked.
     */
    public Runnable mAction;
    /**
     * String resource id, passed to TextView.setText(int).
     */
    public int mButtonText;
    /**
     * Returned as the view type of the single item.
     */
    public int mLayoutId;
    public final StartPageMetricReporter mReporter;

    public CarouselCallToActionPresenter$ViewModel(StartPageMetricReporter reporter) {
        mReporter = reporter;
    }
}
