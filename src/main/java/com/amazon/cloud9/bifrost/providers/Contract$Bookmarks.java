/*
 * Column names and content URI for bookmark rows exposed under the provider authority. Each column
 * name equals the matching SQLite schema column, so rows use the same keys on both sides.
 */
package com.amazon.cloud9.bifrost.providers;

import android.net.Uri;
import android.provider.BaseColumns;

public abstract class Contract$Bookmarks implements BaseColumns {

    /**
     * The referenced names are compile-time constants, so they are set even though declared below.
     * The order differs from the schema's ALL_COLUMNS.
     */
    public static final String[] ALL_COLUMNS = {
            "id", Contract$Bookmarks.PARENT_ID, Contract$Bookmarks.COL_DESCRIPTION,
            Contract$Bookmarks.COL_URI, Contract$Bookmarks.COL_ITEM_TYPE, Contract$Bookmarks.COL_CREATE_TIME,
            Contract$Bookmarks.COL_INDEX, Contract$Bookmarks.COL_METADATA
    };


    /**
     * The provider base URI with a "bookmarks" path segment appended.
     */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(Contract.CONTENT_URI, "bookmarks");

    public static final String COL_DESCRIPTION = "description";
    public static final String COL_URI = "url";
    public static final String COL_INDEX = "bookmark_index";
    public static final String COL_CREATE_TIME = "createTime";
    public static final String PARENT_ID = "parentId";
    public static final String COL_ITEM_TYPE = "itemType";

    public static final String COL_METADATA = "metadata";


}
