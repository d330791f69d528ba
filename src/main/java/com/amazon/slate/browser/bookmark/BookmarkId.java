package com.amazon.slate.browser.bookmark;

/**
 * Identifies a bookmark or folder by a string. Bookmarks of the local (engine) model have numeric
 * identifiers; those synced from the cloud carry a "sync:" prefix.
 */
public class BookmarkId implements Comparable<BookmarkId> {
    public static final String SYNC_PREFIX = "sync:";
    /** The root folder the browser's own bookmarks live under. */
    public static final BookmarkId EXTENSIONS_ROOT_ID = new BookmarkId("0");

    public final String mUnderlyingIdentifier;

    public BookmarkId(String underlyingIdentifier) {
        mUnderlyingIdentifier = underlyingIdentifier;
    }

    /** The identifier a string (as kept in preferences or intents) names, or null for none. */
    public static BookmarkId getFromString(String value) {
        return value == null || value.isEmpty() ? null : new BookmarkId(value);
    }

    public boolean isSyncableId() {
        return mUnderlyingIdentifier.startsWith(SYNC_PREFIX);
    }

    @Override
    public int compareTo(BookmarkId other) {
        return mUnderlyingIdentifier.compareTo(other.mUnderlyingIdentifier);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BookmarkId && ((BookmarkId) other).mUnderlyingIdentifier.equals(mUnderlyingIdentifier);
    }

    @Override
    public int hashCode() {
        return mUnderlyingIdentifier.hashCode();
    }

    @Override
    public String toString() {
        return mUnderlyingIdentifier;
    }
}
