package com.amazon.slate.browser.startpage.bookmarks;

import android.app.Activity;

import com.amazon.slate.browser.BookmarkDialogFactory;
import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;

/**
 * Holds the dependencies used by the popup menu of a bookmark item.
 *
 */
public final class BookmarkMenuBuilder {
    public final Activity mActivity;
    public final BookmarkDialogFactory mDialogFactory;
    public final StartPageUtilsDelegate mStartPageUtils;

    /**
     * Constructs the builder for bookmark item popup menus.
     */
    public BookmarkMenuBuilder(Activity activity, StartPageUtilsDelegate startPageUtils) {
        mActivity = activity;
        // The dialog factory is fetched once and shared by every click listener created from this
        // builder.
        mDialogFactory = BookmarkDialogFactory.getInstance();
        mStartPageUtils = startPageUtils;
    }
}
