/*
 * Static helpers that turn bookmark lookups into QueryBuilder queries against the bookmarks
 * content provider and convert the resulting cursors into ids or items. query maps a builder onto
 * the arguments of ContentResolver.query; getChildIds and search both go through it, add ascending
 * id order, and close the cursor they receive. sObservers holds one AdapterObserver for each live
 * SyncingBookmarkModel, and callers synchronize on it whenever they change or iterate it.
 */
package com.amazon.slate.browser.bookmark.contentprovider;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.amazon.cloud9.bifrost.providers.Contract$Bookmarks;
import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.bookmark.BookmarkItem;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.chromium.base.ContextUtils;
import org.chromium.base.ObserverList;

public final class ContentProviderAdapter {
    /**
     * Shared by all models; entries are added in the SyncingBookmarkModel constructor and removed
     * in its onDestroy.
     */
    public static final ObserverList sObservers = new ObserverList();
    /**
     * Single-column projection used when only the existence of a row matters.
     */
    public static final String[] ID_PROJECTION = {"id"};

    public static ArrayList<BookmarkId> getChildIds(BookmarkId parentId, boolean getFolders, boolean getBookmarks) {
        Cursor cursor;
        ArrayList<BookmarkId> emptyResult = new ArrayList<>();
        // A null parent yields an empty list without any query.
        if (parentId == null) {
            cursor = null;
        } else {
            // Asking for neither kind is logged as misuse, but the query still runs, and the
            // branch below then treats the request as folders-only.
            if (!getFolders && !getBookmarks) {
                DCheck.logException("Must get folders and/or bookmarks.");
            }
            QueryBuilder queryBuilder = new QueryBuilder(Contract$Bookmarks.CONTENT_URI);
            queryBuilder.select(Contract$Bookmarks.ALL_COLUMNS);
            queryBuilder.where(QueryBuilder.eqTo("parentId", parentId.mUnderlyingIdentifier));
            // Sort by id, ascending
            queryBuilder.mColumnOrderMap.put("id", "ASC");
            // Adding id to the projection makes sure the id column read in the loop below is
            // present.
            queryBuilder.mProjectionSet.add("id");
            // Folders-only matches itemType "client" or "folder", bookmarks-only matches
            // "bookmark", and asking for both adds no type filter.
            if (!getBookmarks) {
                QueryBuilder$Condition[] conditions = {QueryBuilder.eqTo("itemType", "client"),
                        QueryBuilder.eqTo("itemType", "folder")};
                queryBuilder.where(new QueryBuilder$Or(conditions, 0));
            } else if (!getFolders) {
                queryBuilder.where(QueryBuilder.eqTo("itemType", "bookmark"));
            }
            cursor = query(queryBuilder);
        }
        // A missing resolver or a null cursor from the provider gives an empty list rather than
        // null.
        if (cursor == null) {
            return emptyResult;
        }
        try {
            ArrayList<BookmarkId> childIds = new ArrayList<>();
            if (!cursor.isClosed()) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    BookmarkId childId = null;
                    // A row is read only while the cursor sits on a valid row; a missing id column
                    // passes null to getFromString, and any row whose id parses to null is
                    // skipped.
                    if (!cursor.isClosed() && !cursor.isBeforeFirst() && !cursor.isAfterLast()) {
                        int columnIndex = cursor.getColumnIndex("id");
                        childId = BookmarkId.getFromString(
                                columnIndex >= 0 ? cursor.getString(columnIndex) : null);
                    }
                    if (childId != null) {
                        childIds.add(childId);
                    }
                    cursor.moveToNext();
                }
            }
            return childIds;
        } finally {
            // The cursor is closed on every path, including when reading a row throws.
            cursor.close();
        }
    }

    public static Cursor query(QueryBuilder queryBuilder) {
        String sortOrder;
        ContentResolver contentResolver = null;
        // Without an application context or resolver the method returns null, which every caller
        // treats as no result.
        if (ContextUtils.sApplicationContext != null) {
            contentResolver = ContextUtils.getApplicationContext().getContentResolver();
        }
        if (contentResolver == null) {
            return null;
        }
        Uri uri = queryBuilder.mContentUri;
        String[] projection = (String[]) queryBuilder.mProjectionSet.toArray(new String[0]);
        QueryBuilder$Condition selectionCondition = queryBuilder.mConditionRoot;
        // The selection and its arguments both come from the root condition; with no where clause
        // both stay null and every row matches.
        String selection = selectionCondition == null ? null : selectionCondition.getSelection();
        QueryBuilder$Condition selectionArgsCondition = queryBuilder.mConditionRoot;
        String[] selectionArgs = selectionArgsCondition == null ? null : selectionArgsCondition.getSelectionArgs();
        StringBuilder sortOrderBuilder = new StringBuilder();
        Set<Map.Entry<String, String>> entrySet = queryBuilder.mColumnOrderMap.entrySet();
        if (entrySet == null || entrySet.size() < 1) {
            sortOrder = null;
        } else {
            // Entries are joined with ", " in the map's iteration order, and a "NONE" value writes
            // the column name alone. Example: {"id": "ASC"} becomes "id ASC".
            for (Map.Entry<String, String> entry : entrySet) {
                if (sortOrderBuilder.length() > 0) {
                    sortOrderBuilder.append(", ");
                }
                sortOrderBuilder.append(entry.getKey());
                String value = entry.getValue();
                if (!"NONE".equals(value)) {
                    sortOrderBuilder.append(" ");
                    sortOrderBuilder.append(value);
                }
            }
            sortOrder = sortOrderBuilder.toString();
        }
        return contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    public static ArrayList<BookmarkItem> search(BookmarkId parentId, String searchTerm) {
        ArrayList<BookmarkItem> emptyResult = new ArrayList<>();
        QueryBuilder queryBuilder = new QueryBuilder(Contract$Bookmarks.CONTENT_URI);
        queryBuilder.select(Contract$Bookmarks.ALL_COLUMNS);
        // Sort by id, ascending
        queryBuilder.mColumnOrderMap.put("id", "ASC");
        queryBuilder.mProjectionSet.add("id");
        // With both arguments null the query is skipped and an empty list is returned; an empty
        // but non-null term adds no LIKE filter, so it matches every bookmark under the given
        // parent or everywhere.
        if (parentId != null || searchTerm != null) {
            if (parentId != null) {
                queryBuilder.where(QueryBuilder.eqTo("parentId", parentId.mUnderlyingIdentifier));
            }
            if (!TextUtils.isEmpty(searchTerm)) {
                // The doubled percent signs produce a literal %term%, so "news" matches any
                // description or url that contains "news".
                String pattern = String.format("%%%s%%", searchTerm);
                QueryBuilder$Condition[] conditions = {new QueryBuilder$Like("description", "LIKE", pattern),
                        new QueryBuilder$Like("url", "LIKE", pattern)};
                queryBuilder.where(new QueryBuilder$Or(conditions, 0));
            }
            Cursor cursor = query(queryBuilder);
            if (cursor != null) {
                try {
                    // The items are built while the cursor is still open; finally closes it only
                    // after they have been read.
                    return BookmarkItem.fromCursorToList(cursor);
                } finally {
                    cursor.close();
                }
            }
        }
        return emptyResult;
    }
}
