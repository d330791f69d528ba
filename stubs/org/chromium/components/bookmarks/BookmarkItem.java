// Stand-in for the Chromium engine's org.chromium.components.bookmarks.BookmarkItem: what the engine tells
// of one bookmark node.
package org.chromium.components.bookmarks;

import org.chromium.url.GURL;

/**
 * Holds one bookmark node's fields as given to the constructor, each returned unchanged by its
 * getter; nothing is checked or derived.
 */
public class BookmarkItem {
    public final BookmarkId mId;
    public final String mTitle;
    public final GURL mUrl;
    public final boolean mIsFolder;
    public final BookmarkId mParentId;
    public final boolean mIsEditable;
    public final long mDateAdded;

    public BookmarkItem(BookmarkId id, String title, GURL url, boolean isFolder, BookmarkId parentId,
            boolean isEditable, long dateAdded) {
        mId = id;
        mTitle = title;
        mUrl = url;
        mIsFolder = isFolder;
        mParentId = parentId;
        mIsEditable = isEditable;
        mDateAdded = dateAdded;
    }

    public BookmarkId getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public GURL getUrl() {
        return mUrl;
    }

    public boolean isFolder() {
        return mIsFolder;
    }

    public BookmarkId getParentId() {
        return mParentId;
    }

    public boolean isEditable() {
        return mIsEditable;
    }

    public long getDateAdded() {
        return mDateAdded;
    }
}
