/*
 * Builds the presenters for the bookmark menu panel and the view holder factory for its two row
 * types. The header presenter is listed before the bookmarks presenter, so the header row comes
 * first. The bookmarks presenter receives the context, dialog factory and menu delegate held here.
 */
package com.amazon.slate.echo.bookmarks;

import android.content.Context;

import com.amazon.slate.IconFetcher;
import com.amazon.slate.browser.startpage.recycler.PresenterRecycler$PresenterFactory;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory;
import com.amazon.slate.echo.browser.toolbar.EchoToolbarMenuDelegate;
import com.amazon.slate.metrics.MetricReporter;

import java.util.Arrays;
import java.util.List;

public final class EchoBookmarksPresenterFactory implements PresenterRecycler$PresenterFactory {
    public Context mContext;
    public EchoBookmarkDialogFactory mDialogFactory;
    public IconFetcher mIconFetcher;
    public EchoToolbarMenuDelegate mMenuPanelDelegate;
    public MetricReporter mMetricReporter;

    /** The menu's header, then its bookmarks (with the settings and, where it may be sent, feedback rows). */
    @Override
    public final List<RecyclablePresenter> createPresenters() {
        EchoBookmarksPresenter bookmarks = new EchoBookmarksPresenter(mMetricReporter);
        bookmarks.mContext = mContext;
        bookmarks.mDialogFactory = mDialogFactory;
        bookmarks.mMenuPanelDelegate = mMenuPanelDelegate;
        // Starts empty so getSize and loadBookmarks can run before the first load fills it.
        bookmarks.mBookmarksList = new java.util.ArrayList();
        // Read once, here; the presenter's row count and last rows follow this value from then on.
        bookmarks.mCanSendFeedback = J.N.M8o2mdqG();
        // Order matters: header first, then bookmarks with their settings and feedback rows.
        return Arrays.asList(new EchoBookmarksHeaderPresenter(mMetricReporter), bookmarks);
    }

    @Override
    public final ViewHolderFactory createViewHolderFactory() {
        ViewHolderFactory factory = new ViewHolderFactory();
        // One descriptor per row type: the full-width header layout and the bookmark layout.
        factory.registerViewTypeDescriptor(new EchoBookmarksPresenterFactory$1());
        factory.registerViewTypeDescriptor(new EchoBookmarksPresenterFactory$2(this));
        return factory;
    }

    @Override
    public final String getPresenterRecyclerName() {
        return "EchoMenuPanel";
    }
}
