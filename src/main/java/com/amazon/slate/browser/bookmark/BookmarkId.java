package com.amazon.slate.browser.bookmark;

/**
 * Identifies a bookmark or folder by a string. The engine's bookmarks are named as the engine names
 * them (a number, a partner one after "p"); any other identifier names a bookmark synced from the
 * cloud, under the root of the bookmarks imported from other browsers.
 */
public class BookmarkId implements Comparable<BookmarkId> {
    /** The root folder of the cloud bookmarks. */
    public static final BookmarkId EXTENSIONS_ROOT_ID = new BookmarkId("CHROME_ROOT");

    public final String mUnderlyingIdentifier;

    public BookmarkId(String underlyingIdentifier) {
        mUnderlyingIdentifier = underlyingIdentifier;
    }

    /** The identifier a string (as kept in preferences or intents) names, or null for none. */
    public static BookmarkId getFromString(String value) {
        return value == null || value.isEmpty() ? null : new BookmarkId(value);
    }

    /** Whether this names a cloud bookmark rather than one of the engine. */
    public boolean isSyncableId() {
        return !mUnderlyingIdentifier.matches("p?[0-9]+");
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
