package com.amazon.slate.actions;

import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.bookmark.ChromiumBookmarkModelAdapter;
import com.amazon.slate.metrics.MetricReporter;

import org.chromium.chrome.browser.app.ChromeActivity;

/**
 * Adds a bookmark with the given title and URL to a folder, the default folder when none is given.
 * Nothing is added while the bookmark model has not loaded, or for an address that is no URL.
 */
public final class AddBookmarkAction extends ChromeActivityBasedSlateAction {
    public final String mTitle;
    public final String mUrl;
    public final SlateActionSource mSource;
    public final BookmarkId mParentFolderId;

    public AddBookmarkAction(ChromeActivity activity, String title, String url, SlateActionSource source,
            BookmarkId parentFolderId) {
        super(activity);
        mTitle = title;
        mUrl = url;
        mSource = source;
        mParentFolderId = parentFolderId;
    }

    @Override
    public void runImpl() {
        ChromiumBookmarkModelAdapter bookmarkModel = new ChromiumBookmarkModelAdapter();
        try {
            if (bookmarkModel.isLoaded()
                    && bookmarkModel.addBookmark(mParentFolderId, mTitle, mUrl) != null) {
                MetricReporter.withPrefixes("Bookmark").emitMetric(
                        1, mSource == null ? "Add" : "Add." + mSource.mText);
            }
        } finally {
            bookmarkModel.destroy();
        }
    }
}
