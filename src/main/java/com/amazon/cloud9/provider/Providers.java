package com.amazon.cloud9.provider;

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
}
