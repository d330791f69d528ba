/*
 * Moves a set of bookmarks into the folder chosen in the folder picker, holding back folders whose
 * title matches a folder already in the destination. With no clashes, each item not already in the
 * destination is moved. With clashes, the remaining ids are moved and a ResolveDuplicateNameDialog
 * is shown with the clashing ids and the destination id.
 */
package com.amazon.slate.browser;

import android.app.Activity;
import android.os.Bundle;

import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.bookmark.BookmarkItem;
import com.amazon.slate.browser.bookmark.BookmarkModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Callback event that allows for logic execution after a folder selection.
 */
public final class FolderSelectionCallback extends BookmarkFolderListDialog$FolderPickerCallbackEvent {
    private final BookmarkModel bookmarkModel;
    private final ArrayList<BookmarkId> bookmarkIds;
    private final Activity activity;

    public FolderSelectionCallback(BookmarkModel bookmarkModel, ArrayList<BookmarkId> bookmarkIds, Activity activity) {
        this.bookmarkModel = bookmarkModel;
        this.bookmarkIds = bookmarkIds;
        this.activity = activity;
    }

    @Override
    public void onFolderSelected() {
        if (bookmarkModel == null) {
            return;
        }
        // An empty pick means the model's default folder.
        if (mFolderIdSelection == null) {
            mFolderIdSelection = bookmarkModel.getDefaultFolderId();
        }

        ArrayList<BookmarkId> conflictingFolders = new ArrayList<>();
        List<BookmarkId> destinationChildren =
                bookmarkModel.getChildIds(mFolderIdSelection, true, false);
        Set<String> destinationChildTitles = new HashSet<String>();

        // Only folder titles are collected, so a moved folder clashes with an existing folder of
        // the same title but not with a bookmark of that title.
        for (BookmarkId childId : destinationChildren) {
            BookmarkItem item = bookmarkModel.getBookmarkById(childId);
            if (item.mIsFolder) {
                destinationChildTitles.add(item.mTitle);
            }
        }

        for (BookmarkId id : bookmarkIds) {
            BookmarkItem item = bookmarkModel.getBookmarkById(id);
            // A folder whose parent is already the destination is never counted as a clash, since
            // it would match its own title.
            if (item != null && item.mIsFolder && !item.mParentId.equals(mFolderIdSelection)) {
                if (destinationChildTitles.contains(item.mTitle)) {
                    conflictingFolders.add(id);
                }
            }
        }
        if (!conflictingFolders.isEmpty()) {
            List<BookmarkId> nonConflictingFolders = new ArrayList<>();
            nonConflictingFolders.addAll(bookmarkIds);
            nonConflictingFolders.removeAll(conflictingFolders);

            // Each move inserts at index 0, so the moved items end up in reverse list order:
            // moving folder B and then bookmark C leaves C first, then B.
            for (BookmarkId folder : nonConflictingFolders) {
                bookmarkModel.moveBookmark(folder, mFolderIdSelection, 0);
            }
            ResolveDuplicateNameDialog dialog = new ResolveDuplicateNameDialog();
            Bundle args = new Bundle(2);
            ArrayList<String> duplicateIds = new ArrayList<>(conflictingFolders.size());
            for (BookmarkId id : conflictingFolders) {
                duplicateIds.add(id == null ? null : id.mUnderlyingIdentifier);
            }
            // Ids travel as strings in the Bundle; the dialog gets the clashing ids and the
            // destination so it can finish the move.
            args.putStringArrayList("duplicates", duplicateIds);
            args.putString("destination",
                    mFolderIdSelection != null ? mFolderIdSelection.mUnderlyingIdentifier : null);
            dialog.setArguments(args);
            dialog.showDialog("RESOLVE_DUPLICATE_NAME_DIALOG_TAG",
                     activity);
        } else {
            for (BookmarkId id : bookmarkIds) {
                BookmarkItem item = bookmarkModel.getBookmarkById(id);
                // Ids that no longer resolve, or whose item already sits in the destination, are
                // left where they are.
                if (item != null && !item.mParentId.equals(mFolderIdSelection)) {
                    bookmarkModel.moveBookmark(id, mFolderIdSelection, 0);
                }
            }
        }
    }
}
