package com.amazon.slate.actions;

import J.N;

import android.text.TextUtils;

import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.bookmark.BookmarkItem;
import com.amazon.slate.browser.bookmark.ChromiumBookmarkModelAdapter;
import com.amazon.slate.metrics.MetricReporter;

import org.chromium.chrome.browser.bookmarks.BookmarkBridge;
import org.chromium.url.GURL;

/**
 * SlateAction that edits a specified bookmark, given a specific ID. A title is required; when no
 * URL is given, only a folder's title is changed. If a parent folder is given, the bookmark is
 * moved into it. Because bookmarks and folders share the same data model on Android, this action
 * can also be used to modify folder titles, so long as the folder's ID is passed as the bookmark
 * ID field.
 */
public final class EditBookmarkAction extends ChromeActivityBasedSlateAction {
    public final MetricReporter mMetricReporter;
    public final BookmarkId mId;
    public final String mTitle;
    public final String mUrl;
    public final BookmarkId mParentFolderId;

    public EditBookmarkAction(
            final BookmarkId id, final String title, final String url, final BookmarkId parentId) {
        super(null);
        mMetricReporter = MetricReporter.withPrefixes("Bookmark");
        mId = id;
        mTitle = title;
        mUrl = url;
        mParentFolderId = parentId;
    }

    @Override
    public final void runImpl() {
        ChromiumBookmarkModelAdapter bookmarkModel = new ChromiumBookmarkModelAdapter();
        try {
            // Check if bookmarkModel is loaded first. If it not, calling the bookmarkModel may not
            // produce the intended result.
            if (bookmarkModel.isLoaded() && !TextUtils.isEmpty(mTitle)) {
                // With no URL, the id must name an existing folder. A plain bookmark or a missing
                // id returns before the title is touched.
                if (TextUtils.isEmpty(mUrl)) {
                    // Without a url, only a folder can be edited.
                    BookmarkItem bookmarkToEdit = bookmarkModel.getBookmarkById(mId);
                    if (null == bookmarkToEdit || !bookmarkToEdit.mIsFolder) {
                        return;
                    }
                }
                // The title is written before the URL and move steps, so it stays changed whatever
                // those later steps do.
                bookmarkModel.setBookmarkTitle(mId, mTitle);
                if (!TextUtils.isEmpty(mUrl) && bookmarkModel.isLoaded()) {
                    BookmarkBridge chromiumBookmarkModel =
                            bookmarkModel.mChromiumBookmarkModel;
                    org.chromium.components.bookmarks.BookmarkId chromiumId =
                            org.chromium.components.bookmarks.BookmarkId.getBookmarkIdFromString(
                                    mId.mUnderlyingIdentifier);
                    GURL gurl = new GURL(mUrl);
                    // A zero native handle skips the URL update, while the title change already
                    // made still stands.
                    if (chromiumBookmarkModel.mNativeBookmarkBridge != 0) {
                        N.MiNuz9ZT(
                                chromiumBookmarkModel.mNativeBookmarkBridge,
                                chromiumId.mId,
                                chromiumId.mType,
                                gurl);
                    }
                }

                // A move into itself is skipped, and so is a move into the folder it already sits
                // in. Otherwise the item goes to index 0 of the new folder.
                if (mParentFolderId != null) {
                    if (!mParentFolderId.equals(mId)) {
                        BookmarkItem bookmarkToEdit2 = bookmarkModel.getBookmarkById(mId);
                        if (bookmarkToEdit2 != null
                                && !mParentFolderId.equals(bookmarkToEdit2.mParentId)) {
                            bookmarkModel.moveBookmark(mId, mParentFolderId, 0);
                        }
                    }
                }
                // Counted once per run that passes the load and title checks, whichever subset of
                // changes was made.
                mMetricReporter.emitMetric(1, "Edit");
            }
        } finally {
            bookmarkModel.destroy();
        }
    }
}
