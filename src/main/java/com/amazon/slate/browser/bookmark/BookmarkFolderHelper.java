/*
 * Finds a direct child folder of a parent by exact title through the model, returning null when
 * the title is empty, the model is not loaded, or nothing matches.
 */
package com.amazon.slate.browser.bookmark;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Helper class to perform folder operations
 */
public final class BookmarkFolderHelper {
    public final BookmarkModel mModel;

    public BookmarkFolderHelper(BookmarkModel model) {
        mModel = model;
    }

    public BookmarkItem getChildFolderWithTitle(BookmarkId parentFolderId, String title) {
        if (!TextUtils.isEmpty(title) && mModel.isLoaded()) {
            // Only child folders are considered, not plain bookmarks.
            ArrayList<BookmarkItem> children = new ArrayList<>();
            ArrayList childIds = mModel.getChildIds(parentFolderId, true, false);
            if (childIds != null) {
                for (Object childId : childIds) {
                    children.add(mModel.getBookmarkById((BookmarkId) childId));
                }
            }
            for (BookmarkItem child : children) {
                // The match is case-sensitive, and when titles repeat, the first child in the
                // model's order is returned.
                if (title.equals(child.mTitle)) {
                    return child;
                }
            }
        }
        return null;
    }
}
