/*
 * Runs with no activity and makes its own model adapter. It looks up the tab's bookmark and hands
 * the work to RemoveBookmarkAction or AddBookmarkAction, then destroys the adapter.
 */
package com.amazon.slate.actions;

import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.bookmark.ChromiumBookmarkModelAdapter;

import org.chromium.chrome.browser.tab.Tab;

/**
 * Bookmarks the tab's page in the default folder, or removes its bookmark when the page already
 * has one.
 */
public final class ToggleBookmarkAction extends ChromeActivityBasedSlateAction {
    public final Tab mTab;
    public final SlateActionSource mSource;

    public ToggleBookmarkAction(Tab tab, SlateActionSource source) {
        super(null);
        mTab = tab;
        mSource = source;
    }

    @Override
    public void runImpl() {
        ChromiumBookmarkModelAdapter bookmarkModel = new ChromiumBookmarkModelAdapter();
        try {
            // A null tab or an unloaded model does nothing, and the finally block still destroys
            // the adapter on this early return.
            if (mTab == null || !bookmarkModel.isLoaded()) return;
            BookmarkId existing = bookmarkModel.getTabBookmarkId(mTab);
            if (existing != null) {
                // The remove action makes its own adapter, so a second one exists while it runs.
                new RemoveBookmarkAction(existing).run();
            } else {
                new AddBookmarkAction(null, mTab.getTitle(), mTab.getUrl().getSpec(), mSource, null).run();
            }
        } finally {
            bookmarkModel.destroy();
        }
    }
}
