/*
 * Gathers a start page tab's type, title, presenter, performance tracker and decoration handler
 * builder; build() checks the title, fills in a default decoration handler builder, constructs the
 * tab and then signals a creation event on a timeline made with the builder.
 */
package com.amazon.slate.browser.startpage;

import com.amazon.components.assertion.DCheck;

/*
 * Collects the values of a StartPageTab before build().
 */
public final class StartPageTab$Builder {
	public FeaturePresenter mPresenter;

	public String mTitle;

	public final StartPageTab$Type mType;

	public final PerformanceTracker mPerformanceTracker;
	public final Runnable mCreationTracker;

	public TabDecorationHandler$Builder mDecorationHandlerBuilder;

	public StartPageTab$Builder(StartPageTab$Type type, PerformanceTracker performanceTracker) {
		String tabName = "createTab." + type;
		PerformanceTracker.TimeLine timeLine = performanceTracker.new TimeLine();
		// Signals the tab creation event once the tab is built.
		this.mCreationTracker = () -> timeLine.signalEvent(tabName);
		this.mType = type;
		this.mPerformanceTracker = performanceTracker;
	}

	public StartPageTab build() {
		DCheck.isNotNull(mTitle, "Failed to set title");
		if (mDecorationHandlerBuilder == null) {
			this.mDecorationHandlerBuilder = new TabDecorationHandler$Builder();
		}
		// StartPageTab's constructor calls setPresenterStateObserver on mPresenter, so a presenter
		// must be set before build().
		StartPageTab newTab = new StartPageTab(this);
		this.mCreationTracker.run();
		return newTab;
	}
}
