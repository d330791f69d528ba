/*
 * Owns the "pages" table: it creates the table, upgrades older tables, and fills in the domain
 * column on every insert or update that carries a URL. Apart from that, inserts and updates pass
 * to the base store unchanged. replacePreloadedPages removes the preloaded rows the user never
 * used and turns the rest into ordinary rows.
 */
package com.amazon.cloud9.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.amazon.cloud9.Urls;
import com.amazon.cloud9.provider.BrowserProviderClient.PagesColumns;

/**
 * The pages the user visited, bookmarked, saved or marked as favorites, one row per URL. Each row
 * keeps the host of its URL as its domain, which the most-visited view groups by.
 */
public class PagesContentStore extends SQLiteContentStore {

    public PagesContentStore(SQLiteOpenHelper dbs, Context context) {
        super(dbs, "pages");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because URL is UNIQUE, inserting a URL that is already present fails under SQLite's
        // default conflict handling (insert returns -1) instead of adding a second row. Counters
        // and flags default to 0, so a new row starts unvisited and unflagged.
        db.execSQL("CREATE TABLE IF NOT EXISTS pages ("
                + PagesColumns.ID + " INTEGER PRIMARY KEY"
                + "," + PagesColumns.URL + " TEXT UNIQUE"
                + "," + PagesColumns.TITLE + " TEXT"
                + "," + PagesColumns.DOMAIN + " TEXT"
                + "," + PagesColumns.FAVICON + " BLOB"
                + "," + PagesColumns.FAVICON_LOCAL_FILE + " TEXT"
                + "," + PagesColumns.TOUCH_ICON + " BLOB"
                + "," + PagesColumns.TOUCH_ICON_URL + " TEXT"
                + "," + PagesColumns.THUMBNAIL + " TEXT"
                + "," + PagesColumns.THUMBNAIL_UPDATED_ON + " INTEGER"
                + "," + PagesColumns.VISITS + " INTEGER DEFAULT 0"
                + "," + PagesColumns.VISITED_ON + " INTEGER"
                + "," + PagesColumns.BOOKMARKED + " INTEGER DEFAULT 0"
                + "," + PagesColumns.IS_PRELOADED + " INTEGER DEFAULT 0"
                + "," + PagesColumns.IS_SAVED + " INTEGER DEFAULT 0"
                + "," + PagesColumns.IS_FAVORITE + " INTEGER DEFAULT 0"
                + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade runs onCreate first, which does nothing when the table exists, then adds the two
        // flags an older table may lack. addColumnUnlessExists checks table_info, so a repeated
        // run adds nothing.
        onCreate(db);
        addColumnUnlessExists(db, PagesColumns.IS_SAVED, "INTEGER DEFAULT 0");
        addColumnUnlessExists(db, PagesColumns.IS_FAVORITE, "INTEGER DEFAULT 0");
    }

    @Override
    public long insert(Uri uri, ContentValues values) {
        return super.insert(uri, withDomain(values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return super.update(uri, withDomain(values), selection, selectionArgs);
    }

    /**
     * The values are copied before the domain is added, so the caller's object stays unchanged.
     * Null values and values without a URL pass through as they are, so an update that changes
     * only the title keeps the stored domain.
     */
    private static ContentValues withDomain(ContentValues values) {
        if (values != null && values.containsKey(PagesColumns.URL)) {
            values = new ContentValues(values);
            values.put(PagesColumns.DOMAIN, Urls.extractHost(values.getAsString(PagesColumns.URL)));
        }
        return values;
    }

    /**
     * Drops the preloaded pages that the user never visited, bookmarked or marked as favorites;
     * the pages the user did use stay as the user's own.
     */
    public void replacePreloadedPages(SQLiteDatabase db) {
        // COALESCE turns a NULL counter into 0 so that NULL counts as unused, and any nonzero
        // integer is true in SQLite. Example: a preloaded row with visits 3 stays; one with visits
        // NULL, bookmarked 0 and favorite 0 is deleted. IS_SAVED is not tested.
        db.delete("pages", PagesColumns.IS_PRELOADED + " AND NOT COALESCE(" + PagesColumns.VISITS + ",0)"
                + " AND NOT COALESCE(" + PagesColumns.BOOKMARKED + ",0)"
                + " AND NOT COALESCE(" + PagesColumns.IS_FAVORITE + ",0)", null);
        // The survivors then lose their preloaded flag, so a later call deletes none of them even
        // if they go unused. The order matters: clearing the flag first would leave nothing for
        // the delete to match.
        final ContentValues kept = new ContentValues(1);
        kept.put(PagesColumns.IS_PRELOADED, 0);
        db.update("pages", kept, PagesColumns.IS_PRELOADED, null);
    }
}
