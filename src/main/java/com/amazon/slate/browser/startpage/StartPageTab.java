package com.amazon.slate.browser.startpage;

/**
 * Data structure describing a tab in SlateStartPage. A StartPageTab has a title and a presenter.
 */
public final class StartPageTab {
    /*
     * Used to signal whether a tab's contents should be "sticky".
     */
    public static final StartPageTab$StickynessResolver RESOLVE_TRUE = new StartPageTab$StickynessResolver(0);
    public static final StartPageTab$StickynessResolver RESOLVE_FALSE = new StartPageTab$StickynessResolver(1);

    public final StartPageTab$Type mType;
    public final FeaturePresenter mPresenter;
    public final String mTitle;
    public final PerformanceTracker mPerformanceTracker;

    /**
     * Stays null until a lifecycle observer is attached; presenter callbacks do nothing while it
     * is null.
     */
    public TabManagerObserver mTabLifecycleObserver;

    public StartPageTab(StartPageTab$Builder builder) {
        this.mType = builder.mType;
        this.mTitle = builder.mTitle;
        this.mPresenter = builder.mPresenter;
        // The builder's presenter must be set, because it is dereferenced here to register the
        // ready observer.
        mPresenter.setPresenterStateObserver(new StartPageTab$PresenterReadyObserver(this));
        this.mPerformanceTracker = builder.mPerformanceTracker;
    }

    /**
     * Initializes this tab's presenter and reports how long the initialization took.
     */
    public final void init() {
        // For example, "initTab.HISTORY" for a HISTORY tab.
        String initTab = "initTab." + this.mType;
        long startTime = System.nanoTime();
        mPresenter.init();
        // Converts nanoseconds to milliseconds by truncation, so 2,500,000 ns is reported as 2 ms.
        this.mPerformanceTracker.mReporter.emitTimedMetric((System.nanoTime() - startTime) / 1000000L, initTab);
    }

    /** The tab's view: its presenter's. */
    public android.view.View getView() {
        return mPresenter.getView();
    }
}
