/*
 * Runs with no activity, so the base run() always reaches runImpl(). Each run makes its own model
 * adapter, deletes the bookmark and sends one metric only when the model is loaded and holds the
 * id, then destroys the adapter.
 */
package com.amazon.slate.actions;

import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.bookmark.ChromiumBookmarkModelAdapter;
import com.amazon.slate.metrics.MetricReporter;

/** Removes a bookmark, or a folder with all it holds; a missing id removes nothing. */
public final class RemoveBookmarkAction extends ChromeActivityBasedSlateAction {
    public final BookmarkId mId;

    public RemoveBookmarkAction(BookmarkId id) {
        super(null);
        mId = id;
    }

    @Override
    public void runImpl() {
        ChromiumBookmarkModelAdapter bookmarkModel = new ChromiumBookmarkModelAdapter();
        try {
            // An unloaded model is treated like a missing id: nothing is deleted, no metric is
            // sent, and nothing retries.
            if (bookmarkModel.isLoaded() && bookmarkModel.doesBookmarkExist(mId)) {
                bookmarkModel.deleteBookmark(mId);
                MetricReporter.withPrefixes("Bookmark").emitMetric(1, "Remove");
            }
        } finally {
            bookmarkModel.destroy();
        }
    }
}
