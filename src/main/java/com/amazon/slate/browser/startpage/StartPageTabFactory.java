/*
 * Holds the activity, start page and performance tracker passed to the constructor, plus a
 * settable tab creation observer; it only stores these references for building start page tabs and
 * has no behaviour of its own.
 */
package com.amazon.slate.browser.startpage;

import android.content.Context;

import org.chromium.chrome.browser.app.ChromeActivity;

/**
 * Holds what is needed to create the Tabs in SlateNativeStartPage.
 */
public final class StartPageTabFactory {
	public StartPageTabFactory(ChromeActivity context, SlateNativeStartPage startPage, PerformanceTracker performanceTracker) {
		this.mContext = context;
		this.mStartPage = startPage;
		this.mPerformanceTracker = performanceTracker;
	}

	public final Context mContext;
	public final SlateNativeStartPage mStartPage;
	public final PerformanceTracker mPerformanceTracker;
	public TabManagerObserver mTabCreationObserver;
}
