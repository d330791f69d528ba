/*
 * Maps column names like the home cursor does, with two exceptions: key is always the string "0",
 * and lastAccessed is read from the wrapped cursor's last_accessed column. All other names fall
 * through to the parent mapping.
 */
package com.amazon.cloud9.provider;

import android.database.Cursor;

public class OtterCarouselCursor extends OtterHomeCursor {
    private Cursor cursor;

    public OtterCarouselCursor(Cursor cursor, String[] projection) {
        super(cursor, projection);
        this.cursor = cursor;
    }

    @Override
    protected String map(String columnName) {
        String value;

        // String.valueOf(0L) yields "0", so every row reports the same key.
        if ("key".equals(columnName)) {
            value = String.valueOf(0L);
        } else if ("lastAccessed".equals(columnName)) {
            int lastAccessedColumnIndex = cursor.getColumnIndex("last_accessed");
            value = cursor.getString(lastAccessedColumnIndex);
        } else {
            value = super.map(columnName);
        }

        return value;
    }
}
