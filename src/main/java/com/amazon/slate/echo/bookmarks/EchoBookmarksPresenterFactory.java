package com.amazon.slate.echo.bookmarks;

import android.content.Context;

import com.amazon.slate.IconFetcher;
import com.amazon.slate.echo.browser.toolbar.EchoToolbar$3;
import com.amazon.slate.metrics.MetricReporter;

/**
 * Holds the context, dialog factory, icon fetcher, menu delegate and metric reporter the bookmarks
 * presenter needs.
 */
public final class EchoBookmarksPresenterFactory {
    public Context mContext;
    public EchoBookmarkDialogFactory mDialogFactory;
    public IconFetcher mIconFetcher;
    public EchoToolbar$3 mMenuPanelDelegate;
    public MetricReporter mMetricReporter;
}
