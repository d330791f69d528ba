package com.amazon.cloud9.provider;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.net.Uri;

/**
 * Helpers of the browser's content providers.
 */
final class Providers {

    /** Match codes above this one are single items, addressed by the last segment of the URI. */
    private static final int ITEM_CODE_BASE = 100;

    private Providers() {
    }

    /**
     * Restricts a selection to the item that the URI names, for item match codes; directory codes
     * keep the selection as it is.
     */
    static String restrictId(Uri uri, int match, String selection) {
        if (match <= ITEM_CODE_BASE) {
            return selection;
        }
        final String id = uri.getLastPathSegment();
        String restriction;
        try {
            restriction = "_id = " + Long.parseLong(id);
        } catch (NumberFormatException e) {
            restriction = "_id = " + DatabaseUtils.sqlEscapeString(id);
        }
        return (selection == null || selection.isEmpty()) ? restriction : "(" + selection + ") AND " + restriction;
    }

    /**
     * Puts a value of any of the types that content values hold under the key; null puts a null.
     */
    static void putValue(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else if (value instanceof Short) {
            values.put(key, (Short) value);
        } else if (value instanceof Byte) {
            values.put(key, (Byte) value);
        } else if (value instanceof Boolean) {
            values.put(key, (Boolean) value);
        } else if (value instanceof Double) {
            values.put(key, (Double) value);
        } else if (value instanceof Float) {
            values.put(key, (Float) value);
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else {
            throw new IllegalArgumentException("Unsupported value for " + key + ": " + value);
        }
    }
}
