// Stand-in for the Chromium engine's org.chromium.components.bookmarks.BookmarkId: a bookmark node's number
// and type; as a string a normal node is its number, a partner node its number after "p".
package org.chromium.components.bookmarks;

public class BookmarkId {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_PARTNER = 1;

    public final long mId;
    public final int mType;

    public BookmarkId(long id, int type) {
        mId = id;
        mType = type;
    }

    /** The id a string names; one that is not of the engine's form names no node (-1). */
    public static BookmarkId getBookmarkIdFromString(String s) {
        int type = s != null && s.startsWith("p") ? TYPE_PARTNER : TYPE_NORMAL;
        try {
            return new BookmarkId(Long.parseLong(type == TYPE_PARTNER ? s.substring(1) : s), type);
        } catch (NumberFormatException | NullPointerException e) {
            return new BookmarkId(-1, TYPE_NORMAL);
        }
    }

    public long getId() {
        return mId;
    }

    public int getType() {
        return mType;
    }

    @Override
    public String toString() {
        return (mType == TYPE_PARTNER ? "p" : "") + mId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BookmarkId && ((BookmarkId) o).mId == mId && ((BookmarkId) o).mType == mType;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mId) * 31 + mType;
    }
}
