/*
 * Deletes the bookmark held in mBookmarkId from the bookmark model of the last-used regular
 * profile, then records an Echo.BookmarkToggle histogram sample.
 */
package com.amazon.slate.echo.actions;

import J.N;

import com.amazon.slate.actions.ChromeActivityBasedSlateAction;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.bookmarks.BookmarkModel;
import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.components.bookmarks.BookmarkId;

public final class EchoRemoveBookmarkAction extends ChromeActivityBasedSlateAction {
    /**
     * Left null by the constructor, so the caller must set it before the action runs.
     */
    public BookmarkId mBookmarkId;

    public EchoRemoveBookmarkAction(ChromeActivity chromeActivity) {
        super(chromeActivity);
    }

    @Override
    public final void runImpl() {
        BookmarkModel bookmarkModel = (BookmarkModel) N.M559tpve(ProfileManager
                .getLastUsedRegularProfile());
        bookmarkModel.deleteBookmark(mBookmarkId);
        // Recorded once the delete call returns, whether or not the id matched a bookmark.
        RecordHistogram.recordExactLinearHistogram(0, 2, "Echo.BookmarkToggle");
    }
}
