package com.amazon.slate.browser;

import android.os.Bundle;

import com.amazon.slate.browser.bookmark.BookmarkId;

import java.util.ArrayList;

/**
 * Custom dialog factory to produce dialog fragments with proper context.
 */
public final class BookmarkDialogFactory {
    private static BookmarkDialogFactory sInstance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static BookmarkDialogFactory getInstance() {
        if (sInstance == null) {
            sInstance = new BookmarkDialogFactory();
        }
        return sInstance;
    }

    /**
     * @param bookmarkIds The collection of bookmark ids to be removed.
     * @return A new RemoveBookmarkAlert dialog fragment.
     */
    public static RemoveBookmarkAlert createRemoveBookmarkDialog(ArrayList<BookmarkId> bookmarkIds) {
        RemoveBookmarkAlert dialog = new RemoveBookmarkAlert();
        Bundle args = new Bundle(2);
        ArrayList<String> ids = new ArrayList<>(bookmarkIds.size());
        // Null ids are dropped, so the stored list can be shorter than the input; the ids are
        // stored as strings under "bookmarkIds".
        for (BookmarkId id : bookmarkIds) {
            if (id != null) {
                ids.add(id.mUnderlyingIdentifier);
            }
        }
        args.putStringArrayList("bookmarkIds", ids);
        dialog.setArguments(args);
        return dialog;
    }
}
