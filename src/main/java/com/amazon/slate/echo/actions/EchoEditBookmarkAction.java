/*
 * Applies a new title and URL to an existing bookmark, identified by its id and type, then emits
 * an Edit metric under the Bookmark prefix. The constructor only stores the values, and runImpl
 * does all the work.
 */
package com.amazon.slate.echo.actions;

import J.N;

import com.amazon.slate.actions.ChromeActivityBasedSlateAction;
import com.amazon.slate.metrics.MetricReporter;

import org.chromium.chrome.browser.bookmarks.BookmarkModel;
import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.components.bookmarks.BookmarkId;
import org.chromium.url.GURL;

/**
 * Edits an existing bookmark.
 */
public final class EchoEditBookmarkAction extends ChromeActivityBasedSlateAction {
    /**
     * Both the numeric id and the type of this bookmark are passed to each native update call.
     */
    public final BookmarkId mId;
    public final String mTitle;
    public final String mUrl;
    public final MetricReporter mMetricReporter;

    public EchoEditBookmarkAction(final BookmarkId id, final String title, final String url) {
        super(null);
        mId = id;
        mTitle = title;
        mUrl = url;
        mMetricReporter = MetricReporter.withPrefixes("Bookmark");
    }

    @Override
    public final void runImpl() {
        BookmarkModel bookmarkModel = (BookmarkModel) N.M559tpve(ProfileManager
                .getLastUsedRegularProfile());
        // Natively sets the bookmark title, then its URL, while the bridge is alive.
        if (bookmarkModel.mNativeBookmarkBridge != 0L) {
            N.MWvvdW1T(bookmarkModel.mNativeBookmarkBridge, mId.mId, mId.mType, mTitle);
        }
        GURL url = new GURL(mUrl);
        // The handle is checked again on its own, so the URL update is skipped whenever it is
        // zero. The GURL is still built in that case.
        if (bookmarkModel.mNativeBookmarkBridge != 0L) {
            N.MiNuz9ZT(bookmarkModel.mNativeBookmarkBridge, mId.mId, mId.mType, url);
        }
        // The metric is emitted even when the bridge handle was zero and neither field was
        // changed.
        mMetricReporter.emitMetric(1, "Edit");
    }
}
