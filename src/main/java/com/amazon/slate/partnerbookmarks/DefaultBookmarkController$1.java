/*
 * Registered on the bookmark model while providers wait, it hands the controller's pending list to
 * initProviders once loading finishes.
 */
package com.amazon.slate.partnerbookmarks;

import org.chromium.chrome.browser.bookmarks.BookmarkModelObserver;

import java.util.ArrayList;

/** Starts the waiting providers once the bookmark model has loaded, then stops listening. */
public final class DefaultBookmarkController$1 extends BookmarkModelObserver {
    public final DefaultBookmarkController mController;

    public DefaultBookmarkController$1(DefaultBookmarkController controller) {
        mController = controller;
    }

    @Override
    public void bookmarkModelLoaded() {
        // Removing itself first keeps a later load notification from starting the providers again.
        mController.mBookmarkModel.removeObserver(this);
        // The list is copied and cleared before being started, so additions made during
        // initialization don't disturb the iteration.
        ArrayList<DefaultBookmarkProvider> pending = new ArrayList<>(mController.mPendingProviders);
        mController.mPendingProviders.clear();
        mController.initProviders(pending);
    }
}
