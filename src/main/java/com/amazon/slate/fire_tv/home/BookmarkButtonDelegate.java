/*
 * Drives the URL row's bookmark button: the icon and the label each ask the model whether the
 * current tab has a user bookmark. A click toggles that state and then refreshes the button so
 * that it asks again.
 */
package com.amazon.slate.fire_tv.home;

import android.view.View;

import com.amazon.slate.fire_tv.FireTvSlateActivity;
import com.amazon.slate.fire_tv.R;

import org.chromium.chrome.browser.bookmarks.BookmarkModel;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.components.bookmarks.BookmarkId;

/** Written from its caller (the home menu's URL row): the star that bookmarks the page, or removes it. */
public class BookmarkButtonDelegate implements AnimatedButton.ButtonInfoProvider, View.OnClickListener {
    private final View mRootView;
    private final FireTvSlateActivity mActivity;
    private final BookmarkModel mBookmarkModel;

    public BookmarkButtonDelegate(View rootView, FireTvSlateActivity activity, BookmarkModel bookmarkModel) {
        mRootView = rootView;
        mActivity = activity;
        mBookmarkModel = bookmarkModel;
    }

    /**
     * Null when there is no tab or no model, which the icon and the label treat the same as an
     * unbookmarked page.
     */
    private BookmarkId getBookmarkId() {
        Tab tab = mActivity.getActivityTab();
        return tab == null || mBookmarkModel == null ? null : mBookmarkModel.getUserBookmarkIdForTab(tab);
    }

    @Override
    public int getIconResourceId() {
        return getBookmarkId() == null ? R.drawable.fire_tv_bookmark_add : R.drawable.fire_tv_bookmark_remove;
    }

    @Override
    public String getButtonText() {
        return mActivity.getString(getBookmarkId() == null
                ? R.string.fire_tv_bookmark_add : R.string.fire_tv_bookmark_remove);
    }

    @Override
    public void onClick(View view) {
        Tab tab = mActivity.getActivityTab();
        if (tab == null || mBookmarkModel == null) return;
        BookmarkId id = getBookmarkId();
        if (id != null) {
            mBookmarkModel.deleteBookmark(id);
        } else {
            // Appends to the end of the mobile folder, its current child count being the index; 3
            // children give index 3. That folder is the one the bookmarks row lists.
            mBookmarkModel.addBookmark(mBookmarkModel.getMobileFolderId(),
                    mBookmarkModel.getChildCount(mBookmarkModel.getMobileFolderId()), tab.getTitle(), tab.getUrl());
        }
        ((AnimatedButton) mRootView.findViewById(R.id.bookmark_button)).refresh();
    }
}
