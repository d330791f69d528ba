package com.amazon.slate.actions;

import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.bookmark.ChromiumBookmarkModelAdapter;
import com.amazon.slate.metrics.MetricReporter;

/**
 * A SlateAction that adds a folder with the given name and parent bookmark ID. If the bookmark ID
 * is null, then the default parent folder will be used.
 */
public final class AddBookmarkFolderAction extends ChromeActivityBasedSlateAction {
    public final String mTitle;
    public final BookmarkId mParentFolderId;

    /**
     * No activity is passed. runImpl works only through the bookmark model adapter.
     */
    public AddBookmarkFolderAction(final BookmarkId parentFolderId, final String title) {
        super(null);
        mTitle = title;
        mParentFolderId = parentFolderId;
    }

    @Override
    public final void runImpl() {
        ChromiumBookmarkModelAdapter bookmarkModel = new ChromiumBookmarkModelAdapter();
        try {
            // If the model has not loaded yet, nothing is added and no metric is sent. The request
            // is dropped, not queued.
            if (bookmarkModel.isLoaded()) {
                BookmarkId parent =
                        mParentFolderId != null
                                ? mParentFolderId
                                : bookmarkModel.getDefaultFolderId();
                bookmarkModel.addFolder(parent, mTitle);
                MetricReporter.withPrefixes("Bookmark")
                        .emitMetric(1, "AddFolder");
            }
        } finally {
            // Runs on every path, including exceptions, so the adapter is always released.
            bookmarkModel.destroy();
        }
    }
}
