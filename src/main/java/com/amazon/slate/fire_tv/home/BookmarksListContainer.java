package com.amazon.slate.fire_tv.home;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;

import com.amazon.slate.IconFetcher;
import com.amazon.slate.fire_tv.FireTvSlateActivity;

import org.chromium.chrome.browser.bookmarks.BookmarkModel;
import org.chromium.chrome.browser.bookmarks.BookmarkModelObserver;
import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.components.bookmarks.BookmarkItem;

/**
 * Written from its caller (the home menu's bookmarks row): the row's bookmarks (the mobile folder's, as the
 * bookmark button adds them), kept up to date with the bookmark model. Picking one loads it; the menu key on
 * one removes it, which the hint over the row tells while a bookmark has focus.
 */
public class BookmarksListContainer {
    public final FireTvSlateActivity mActivity;
    public final IconFetcher mIconFetcher;
    public final BookmarkModel mBookmarkModel;
    public View mBookmarksMenuSuggestionView;
    public View mEmptyView;
    public HorizontalGridView mBookmarksView;
    public BookmarksObjectAdapter mAdapter;
    /** The bookmark to bring into focus, or -1. */
    public int mHighlightIndex = -1;

    public BookmarksListContainer(FireTvSlateActivity activity, IconFetcher iconFetcher, BookmarkModel bookmarkModel) {
        mActivity = activity;
        mIconFetcher = iconFetcher;
        mBookmarkModel = bookmarkModel;
    }

    /** The list shows when there are bookmarks, else the message that there are none. */
    public void finalizeViewVisibility() {
        boolean empty = mAdapter == null || mAdapter.size() == 0;
        mBookmarksView.setVisibility(empty ? View.GONE : View.VISIBLE);
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) mBookmarksMenuSuggestionView.setVisibility(View.INVISIBLE);
    }

    /** Brings the bookmark at {@link #mHighlightIndex} into focus, once. */
    public void highlightBookmark() {
        if (mHighlightIndex < 0 || mAdapter == null || mHighlightIndex >= mAdapter.size()) return;
        mBookmarksView.setSelectedPosition(mHighlightIndex);
        mBookmarksView.requestFocus();
        mHighlightIndex = -1;
    }

    public void destroy() {
        if (mAdapter != null) mAdapter.destroy();
    }

    /** The bookmarks of the mobile folder, reloaded whenever the model changes. */
    public static final class BookmarksObjectAdapter extends ArrayObjectAdapter {
        private final BookmarkModel mBookmarkModel;
        private final BookmarkModelObserver mObserver = new BookmarkModelObserver() {
            @Override
            public void bookmarkModelChanged() {
                reload();
            }
        };

        public BookmarksObjectAdapter(Presenter presenter, BookmarkModel bookmarkModel) {
            super(presenter);
            mBookmarkModel = bookmarkModel;
            if (mBookmarkModel == null) return;
            mBookmarkModel.addObserver(mObserver);
            reload();
        }

        private void reload() {
            clear();
            for (BookmarkItem item : mBookmarkModel.getBookmarksForFolder(mBookmarkModel.getMobileFolderId())) {
                if (!item.isFolder()) add(item);
            }
        }

        void destroy() {
            if (mBookmarkModel != null) mBookmarkModel.removeObserver(mObserver);
        }
    }

    /** Shows the list or the empty message as bookmarks come and go. */
    public static final class BookmarksDataObserver extends ObjectAdapter.DataObserver {
        private final BookmarksListContainer mContainer;

        public BookmarksDataObserver(BookmarksListContainer container) {
            mContainer = container;
        }

        @Override
        public void onChanged() {
            mContainer.finalizeViewVisibility();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    }

    /** Picking a bookmark loads it; the menu key on one removes it. */
    public static final class BookmarksBridgeAdapter extends PositionRecordingItemBridgeAdapter {
        private final BookmarksListContainer mContainer;

        public BookmarksBridgeAdapter(BookmarksListContainer container, Class<?> itemClass, String histogramName,
                ObjectAdapter adapter) {
            super(itemClass, histogramName, adapter);
            mContainer = container;
        }

        @Override
        public void onClick(Object item) {
            mContainer.mActivity.loadUrlAndHideHomeMenu(
                    ((BookmarkItem) item).getUrl().getSpec(), TabLaunchType.FROM_CHROME_UI);
        }

        @Override
        public boolean onMenuButtonPressed(Object item, View view) {
            mContainer.mBookmarkModel.deleteBookmark(((BookmarkItem) item).getId());
            return true;
        }
    }

    /** The hint over the row shows while a bookmark has focus. */
    public static final class BookmarksFocusChangeListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
        private final BookmarksListContainer mContainer;

        public BookmarksFocusChangeListener(BookmarksListContainer container) {
            mContainer = container;
        }

        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            boolean inList = false;
            for (View view = newFocus; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
                if (view == mContainer.mBookmarksView) {
                    inList = true;
                    break;
                }
            }
            mContainer.mBookmarksMenuSuggestionView.setVisibility(inList ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
