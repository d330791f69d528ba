package com.amazon.slate.content.provider;

import android.database.Cursor;

/** Utilities for dealing with Cursors; intended for use with Content Providers. */
public abstract class CursorUtils {

    /**
     * @return {@code true} if the cursor is neither null nor closed.
     */
    public static boolean isOpen(Cursor cursor) {
        return cursor != null && !cursor.isClosed();
    }

    /**
     * @return {@code true} if the cursor is open, and pointing to a row between {@link
     *     Cursor#isBeforeFirst()} and {@link Cursor#isAfterLast()}.
     */
    public static boolean isWithinBounds(Cursor cursor) {
        // A null, closed, before-first or after-last cursor gives false, so only a true result
        // means the current row can be read.
        return isOpen(cursor) && !cursor.isBeforeFirst() && !cursor.isAfterLast();
    }
}
