package com.amazon.slate.browser;

import android.os.Bundle;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.bookmark.ChromiumBookmarkModelAdapter;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.List;

import org.chromium.chrome.browser.bookmarks.BookmarkBridge;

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

    /**
     * A folder picker that moves the engine's bookmarks with these ids into the folder picked (none
     * of them is offered as the target). The activity's bookmark model is the one the bridge
     * names; the web page's context asks nothing of the dialog.
     */
    public static BookmarkFolderListDialog createMoveBookmarkDialog(SlateActivity activity,
            BookmarkBridge bookmarkBridge, List<org.chromium.components.bookmarks.BookmarkId> ids,
            long webUIContext) {
        ArrayList<BookmarkId> bookmarkIds = new ArrayList<>(ids.size());
        for (org.chromium.components.bookmarks.BookmarkId id : ids) {
            bookmarkIds.add(ChromiumBookmarkModelAdapter.fromEngine(id));
        }
        BookmarkFolderListDialog dialog = BookmarkFolderListDialog.newInstance(activity.mBookmarkModel,
                new FolderSelectionCallback(activity.mBookmarkModel, bookmarkIds, activity), R.string.move);
        for (BookmarkId id : bookmarkIds) {
            dialog.hideFolderId(id);
        }
        return dialog;
    }
}
