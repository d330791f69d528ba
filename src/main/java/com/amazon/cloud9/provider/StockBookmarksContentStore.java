/*
 * Presents the pages table to other apps under the system browser's bookmark column names. Queries
 * go through a SQLiteQueryBuilder whose projection map turns VISITED_ON into date and BOOKMARKED
 * into bookmark. Selections, sort orders and written values go the other way before they reach the
 * base store. Every path uses the same two helpers, so the two names always map the same way in
 * both directions.
 */
package com.amazon.cloud9.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.amazon.cloud9.provider.BrowserProviderClient.PagesColumns;

import java.util.HashMap;
import java.util.Map;

/**
 * The pages, as other apps ask for them under the system browser's bookmarks path: columns
 * _id, url, title, visits, date (last visit), bookmark (1 if bookmarked) and favicon.
 */
public class StockBookmarksContentStore extends SQLiteContentStore {

    private static final String DATE = "date";
    private static final String BOOKMARK = "bookmark";
    /**
     * Maps each column a caller may name to the SQL that produces it; with this map set,
     * SQLiteQueryBuilder refuses columns missing from it, and a null projection selects every
     * entry.
     */
    private static final Map<String, String> PROJECTION = new HashMap<String, String>();
    static {
        PROJECTION.put(PagesColumns.ID, PagesColumns.ID);
        PROJECTION.put(PagesColumns.URL, PagesColumns.URL);
        PROJECTION.put(PagesColumns.TITLE, PagesColumns.TITLE);
        PROJECTION.put(PagesColumns.VISITS, PagesColumns.VISITS);
        PROJECTION.put(PagesColumns.FAVICON, PagesColumns.FAVICON);
        // The alias keeps the cursor's column named date, so callers read it back under the name
        // they asked for.
        PROJECTION.put(DATE, PagesColumns.VISITED_ON + " AS " + DATE);
        PROJECTION.put(BOOKMARK, PagesColumns.BOOKMARKED + " AS " + BOOKMARK);
    }

    public StockBookmarksContentStore(SQLiteOpenHelper dbs) {
        super(dbs, "pages");
    }

    @Override
    public String getType() {
        return "vnd.android.cursor.dir/bookmark";
    }

    @Override
    public String getItemType() {
        return "vnd.android.cursor.item/bookmark";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder,
            int limit) {
        final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        builder.setProjectionMap(PROJECTION);
        // A limit of zero or below adds no LIMIT clause, while 20 becomes "20"; there is no
        // grouping and no HAVING.
        return builder.query(dbs.getReadableDatabase(), projection, toPagesColumns(selection), selectionArgs, null,
                null, toPagesColumns(sortOrder), limit > 0 ? String.valueOf(limit) : null);
    }

    @Override
    public long insert(Uri uri, ContentValues values) {
        // Only the keys are renamed here; the base store does the actual insert.
        return super.insert(uri, toPagesValues(values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return super.update(uri, toPagesValues(values), toPagesColumns(selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return super.delete(uri, toPagesColumns(selection), selectionArgs);
    }

    /**
     * Replaces whole words only: in "bookmark = 1 AND date > ?" both names change, but
     * "update_date" is left alone, because an underscore is a word character and so gives no word
     * boundary before "date".
     */
    private static String toPagesColumns(String clause) {
        if (clause == null) {
            return null;
        }
        return clause.replaceAll("\\b" + BOOKMARK + "\\b", PagesColumns.BOOKMARKED)
                .replaceAll("\\b" + DATE + "\\b", PagesColumns.VISITED_ON);
    }

    /**
     * Builds a fresh ContentValues with the two keys renamed; null input gives an empty set.
     */
    private static ContentValues toPagesValues(ContentValues values) {
        final ContentValues pagesValues = new ContentValues();
        if (values != null) {
            for (Map.Entry<String, Object> entry : values.valueSet()) {
                final String key = BOOKMARK.equals(entry.getKey()) ? PagesColumns.BOOKMARKED
                        : DATE.equals(entry.getKey()) ? PagesColumns.VISITED_ON : entry.getKey();
                final Object value = entry.getValue();
                // Byte arrays such as favicons stay blobs, because toString would give the array's
                // reference and not its bytes.
                if (value instanceof byte[]) {
                    pagesValues.put(key, (byte[]) value);
                } else {
                    // Other values go in as their string form, so Integer 1 is written as "1";
                    // null stays null.
                    pagesValues.put(key, value == null ? null : value.toString());
                }
            }
        }
        return pagesValues;
    }
}
