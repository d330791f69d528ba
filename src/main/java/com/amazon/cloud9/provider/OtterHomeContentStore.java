/*
 * Answers content-provider queries and favorite updates over the "pages" table by matching the
 * request URI to a list, item or carousel case. query turns each match into a where clause, a sort
 * key and a row limit. fetchPages then maps the caller's public column names to internal columns
 * through INTERNAL_COLUMN_MAPPING and wraps the raw cursor in an OtterHomeCursor keyed by the
 * requested names. Carousel queries pick the selected tab's page when it is a known page, else
 * pages with visits, and join the carousel metadata table. update accepts only the favorite flag
 * on a single item.
 */
package com.amazon.cloud9.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class OtterHomeContentStore extends AbstractContentStore {

    static final String AUTHORITY = "com.amazon.cloud9";
    private static final int LIST_MATCH = 0x01;
    private static final int ITEM_MATCH = 0x65;
    private static final int CAROUSEL_ITEM_MATCH = 0x66;
    private final SQLiteOpenHelper dbs;
    private static final UriMatcher URI_MATCHER;

    static final String THUMBNAIL_PATH = "thumbnail";


    /**
     * Maps each public column name to the internal column it reads. Several public names share one
     * column: _ID, key and favorite_key all read _id. When the caller passes a null projection,
     * the key set becomes the default projection.
     */
    static final Map<String, String[]> INTERNAL_COLUMN_MAPPING;

    /**
     * Used instead of the visited_on mapping for carousel queries, so lastAccessed is read from
     * the metadata table's last_accessed column in the join.
     */
    static final String[] carouselLastAccessedMapping = new String[]{"last_accessed"};

    public OtterHomeContentStore(SQLiteOpenHelper dbs) {
        this.dbs = dbs;
    }

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, OtterHomeContent.HOME_PATH, LIST_MATCH);
        URI_MATCHER.addURI(AUTHORITY, OtterHomeContent.HOME_PATH + "/*", ITEM_MATCH);
        // The bare carousel path and the carousel path with a numeric id share one code, and query
        // ignores the id.
        URI_MATCHER.addURI(AUTHORITY, OtterHomeContent.CAROUSEL_PATH, CAROUSEL_ITEM_MATCH);
        URI_MATCHER.addURI(AUTHORITY, OtterHomeContent.CAROUSEL_PATH + "/#", CAROUSEL_ITEM_MATCH);
        
        // Favorite item URIs reuse ITEM_MATCH and are handled like home items. The bare favorites
        // path has no match, so it is rejected as unrecognized.
        URI_MATCHER.addURI(AUTHORITY, OtterHomeContent.FAVORITES_PATH + "/#", ITEM_MATCH);

        INTERNAL_COLUMN_MAPPING = new HashMap<String, String[]>();
        INTERNAL_COLUMN_MAPPING.put(BaseColumns._ID, new String[] {"_id"});
        INTERNAL_COLUMN_MAPPING.put(OtterHomeContent.COL_KEY, new String[] {"_id"});
        INTERNAL_COLUMN_MAPPING.put(OtterHomeContent.COL_VIEW_INTENT_URI, new String[] {"url"});
        INTERNAL_COLUMN_MAPPING.put(OtterHomeContent.COL_TYPE, new String[] {"bookmarked"});
        INTERNAL_COLUMN_MAPPING.put(OtterHomeContent.COL_TITLE, new String[] {"title"});
        INTERNAL_COLUMN_MAPPING.put(OtterHomeContent.COL_WEBURL, new String[]{"url"});
        INTERNAL_COLUMN_MAPPING.put(OtterHomeContent.COL_PREVIEW_URI, new String[] {"thumbnail"});
        INTERNAL_COLUMN_MAPPING.put(OtterHomeContent.COL_THUMBNAIL_URI, new String[]{"thumbnail"});
        INTERNAL_COLUMN_MAPPING.put(OtterHomeContent.COL_LAST_ACCESSED, new String[]{"visited_on"});
        INTERNAL_COLUMN_MAPPING.put(OtterHomeContent.COL_IS_FAVORITE, new String[]{"is_favorite"});
        INTERNAL_COLUMN_MAPPING.put(OtterHomeContent.COL_FAVORITE_KEY, new String[]{"_id"});
    }



    @Override
    public String getItemType() {
        return OtterHomeContent.CONTENT_ITEM_TYPE;
    }

    @Override
    public String getType() {
        return OtterHomeContent.CONTENT_LIST_TYPE;
    }

    @Override
    public int update(Uri uri, ContentValues values, String IGNORED_selection, String[] selectionArgs) {
        int weight;

        switch (URI_MATCHER.match(uri)) {
            case ITEM_MATCH:
            {
                // The row restriction comes from the URI; the caller's selection is ignored, but
                // selectionArgs are still passed to the update.
                String selection = Providers.restrictId(uri, ITEM_MATCH, null);

                // An empty value set reports 0 rows without touching the database.
                if (values.size() == 0) {
                    weight = 0;
                } else {
                    ContentValues pagesValues = new ContentValues(values.size());
                    for (Map.Entry<String, Object> v : values.valueSet()) {
                        // Any key other than is_favorite aborts the whole update before the write,
                        // so {is_favorite, title} throws on title.
                        if(!OtterHomeContent.COL_IS_FAVORITE.equals(v.getKey())) {
                          throw new IllegalArgumentException("Cannot update column " + v.getKey());
                        }

                        Providers.putValue(pagesValues, INTERNAL_COLUMN_MAPPING.get(v.getKey())[0],  v.getValue());
                    }

                    weight = dbs.getWritableDatabase().update("pages", pagesValues, selection, selectionArgs);
                }
                break;
            }

            default:
                throw new IllegalArgumentException("Unrecognized URL");
        }

        return weight;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String IGNORED_selection, String[] selectionArgs, String sortOrder, 
            int limit) {
        String selection;
        String sort= null;
        boolean isCarousel = false;

        switch (URI_MATCHER.match(uri)) {
            case ITEM_MATCH:
                selection = Providers.restrictId(uri, ITEM_MATCH, null);
                break;

            case LIST_MATCH:
                // A missing or unknown type gives a null restriction, so every page row is
                // returned.
                selection = typeToRestriction(uri.getQueryParameter(OtterHomeContent.QUERY_PARAM_TYPE));
                sort = uri.getQueryParameter(OtterHomeContent.QUERY_PARAM_SORT);
                break;

            case CAROUSEL_ITEM_MATCH:
                selection = carouselItemRestriction();
                // The carousel case overrides the caller's limit with one row and forces a
                // last-access sort. COL_LAST_ACCESSED equals SORT_LAST_ACCESSED, so fetchPages
                // orders by visited_on DESC.
                limit = 1;
                sort = OtterHomeContent.COL_LAST_ACCESSED;
                isCarousel = true;
                break;

            default:
                throw new IllegalArgumentException("Unrecognized URL");
        }

        return fetchPages(selection, sort, limit, projection, isCarousel);
    }

    private Cursor fetchPages(String whereClause, String sort, int maxRows, String[] columns, boolean isCarousel) {
        // A maxRows of 0 means no limit, so null is passed to the query.
        String limit = (maxRows == 0) ? null : String.valueOf(maxRows);
        String orderBy = null;

        // Sort values other than the two known ones leave orderBy null, and the row order is then
        // unspecified.
        if (sort != null) {
            if (OtterHomeContent.SORT_HITCOUNT.equals(sort)) {
                orderBy = "visits DESC";
            } else if (OtterHomeContent.SORT_LAST_ACCESSED.equals(sort)) {
                orderBy = "visited_on DESC";
            }
        }

        if (columns == null) {
            columns = INTERNAL_COLUMN_MAPPING.keySet().toArray(new String[INTERNAL_COLUMN_MAPPING.size()]);
        }

        SQLiteDatabase db = dbs.getReadableDatabase();
        String[] mappedColumns = mapToPagesColumns(columns, isCarousel);

        String tableName = "pages";
        if (isCarousel) {
            // This yields "pages, otter_carousel_item_metadata", a join with no condition. Each
            // page row is paired with every metadata row; the metadata store creates a single row
            // and rejects inserts.
            tableName = String.format("%s, %s", tableName, "otter_carousel_item_metadata");
        }

        Cursor c = db.query(tableName, mappedColumns, whereClause, null, null, null, orderBy, limit);
        // The cursor is keyed by the public names the caller requested, while the query itself
        // used the internal names.
        OtterHomeCursor otterHomeCursor = new OtterHomeCursor(c, columns);
        return otterHomeCursor;
    }

    private String carouselItemRestriction() {
        SQLiteDatabase db = dbs.getReadableDatabase();

        // URL of the selected tab, if it is also a known page
        Cursor c = db.query("tabs, pages",
                            new String[] {"tabs.url"},
                            "selected AND tabs.url = pages.url",
                            null, null, null, null);

        try {
            // Only the first matching tab is used. A null or empty URL falls through to the
            // history restriction.
            if (c.moveToFirst()) {
                String currentUrl = c.getString(0);
                if (currentUrl != null && !currentUrl.isEmpty()) {
                    // sqlEscapeString quotes the URL, so a character like an apostrophe cannot
                    // break the where clause.
                    return "url=" + DatabaseUtils.sqlEscapeString(currentUrl);
                }
            }

            return typeToRestriction(OtterHomeContent.CT_HISTORY);
        } finally {
            // Closing in finally releases the cursor on both return paths.
            c.close();
        }
    }

    private static String typeToRestriction(String type) {
        String restriction = null;

        if (type != null) {
            if (OtterHomeContent.CT_BOOKMARK.equals(type)) {
                restriction = "bookmarked=1";
            } else if (OtterHomeContent.CT_HISTORY.equals(type)) {
                restriction = "visits>0";
            }

            // No need to consider OtterHomeContent.CT_NEWTAB because we will
            // return all of the rows if we don't know what to do
        }

        return restriction;
    }

    private static String[] mapToPagesColumns(String[] columns, boolean isCarousel) {
        Set<String> pagesColumns = new HashSet<String>();
        // _id is always selected, whatever the caller asks for.
        pagesColumns.add("_id");

        // Names with no mapping are dropped silently. The set removes duplicates, so asking for
        // both webUrl and viewIntentUri selects url once, and the result order need not follow the
        // request order.
        if (columns != null) {
            for (String c : columns) {
                String[] mapped;

                if (isCarousel && OtterHomeContent.COL_LAST_ACCESSED.equals(c)) {
                    mapped = OtterHomeContentStore.carouselLastAccessedMapping;
                } else {
                    mapped = INTERNAL_COLUMN_MAPPING.get(c);
                }

                if (mapped != null) {
                    pagesColumns.addAll(Arrays.asList(mapped));
                }
            }
        }

        return pagesColumns.toArray(new String[pagesColumns.size()]);
    }
}
