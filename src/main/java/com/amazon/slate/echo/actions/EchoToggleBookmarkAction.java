/*
 * Toggles the bookmark for a tab. If the model has no bookmark for the tab, it adds one from the
 * tab's title and URL. Otherwise it removes the tab's user bookmark. Each step builds an
 * AddBookmarkAction or RemoveBookmarkAction and runs it at once. Tabs that are null, have an empty
 * URL spec, or show a hidden internal URI are ignored. The model is read from the supplier only
 * when runImpl executes, so it must be available by then.
 */
package com.amazon.slate.echo.actions;

import android.text.TextUtils;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.actions.AddBookmarkAction;
import com.amazon.slate.actions.ChromeActivityBasedSlateAction;
import com.amazon.slate.actions.RemoveBookmarkAction;
import com.amazon.slate.actions.SlateActionSource;
import com.amazon.slate.browser.SlateUrlUtilities;

import org.chromium.base.supplier.ObservableSupplier;
import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.chrome.browser.bookmarks.BookmarkModel;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.components.bookmarks.BookmarkId;

public final class EchoToggleBookmarkAction extends ChromeActivityBasedSlateAction {

    public final Tab mTab;
    public final ObservableSupplier<BookmarkModel> mBookmarkModelSupplier;
    public final SlateActionSource mSource;

    public EchoToggleBookmarkAction(Tab tab, ObservableSupplierImpl<BookmarkModel>
            bookmarkModelSupplier, SlateActionSource source) {
        super(null);
        mTab = tab;
        mBookmarkModelSupplier = bookmarkModelSupplier;
        mSource = source;
    }

    @Override
    public final void runImpl() {
        if (shouldIgnoreAction()) {
            return;
        }
        if (shouldIgnoreAction()) {
            DCheck.logException();
        }

        // Presence is decided by hasBookmarkIdForTab, but removal uses getUserBookmarkIdForTab.
        // When that returns null, the null is passed on to RemoveBookmarkAction unchanged.
        if (!mBookmarkModelSupplier.get().hasBookmarkIdForTab(mTab)) {
            AddBookmarkAction addBookmarkAction =
                    new AddBookmarkAction(null, mTab.getTitle(), mTab.getUrl().getSpec(), mSource,
                            null);
            addBookmarkAction.run();
        } else {
            BookmarkId bookmarkId = mBookmarkModelSupplier.get().getUserBookmarkIdForTab(mTab);
            // The Chromium BookmarkId is converted to Slate's BookmarkId type by passing its
            // string form through getFromString.
            RemoveBookmarkAction removeAction = new RemoveBookmarkAction(
                    bookmarkId == null
                            ? null
                            : com.amazon.slate.browser.bookmark.BookmarkId.getFromString(
                                    bookmarkId.toString()));
            removeAction.run();
        }
    }

    /**
     * The null check on the tab comes first, so the later getUrl calls never run on a null tab. An
     * empty or null spec also counts as ignorable.
     */
    public final boolean shouldIgnoreAction() {
        return mTab == null || TextUtils.isEmpty(mTab.getUrl().getSpec())
                || SlateUrlUtilities.isHiddenInternalUri(mTab.getUrl().getSpec());
    }
}
