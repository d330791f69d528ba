/*
 * Serves read-only queries over a view that lists every tab together with its tab chooser
 * thumbnail, if it has one. The constructor passes both the items URI and the tab chooser URI to
 * registerObserver. onCreate and onUpgrade build the view, and every write method throws
 * UnsupportedOperationException.
 */
package com.amazon.cloud9.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/** Read-only content store for the tab chooser items view. */
class TabChooserItemsContentStore extends SQLiteContentStore {

    /** The view name for this store. */
    public static final String VIEW_NAME = "tab_chooser_items";

    /** The URI path for tab chooser item records. */
    public static final String URI_PATH_TAB_CHOOSER_ITEMS = VIEW_NAME;

    public TabChooserItemsContentStore(SQLiteOpenHelper dbs, ContentResolver resolver) {
        super(dbs, VIEW_NAME);
        registerObserver(resolver, BrowserProviderClient.TAB_CHOOSER_ITEMS_URI, BrowserProviderClient.TAB_CHOOSER_URI);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, int limit) {
        // A limit of zero or less becomes a null limit string, which means no LIMIT clause. The
        // uri argument is not consulted.
        String limitString = null;
        if (limit > 0) {
            limitString = String.valueOf(limit);
        }

        return dbs.getReadableDatabase().query(VIEW_NAME, projection, selection, selectionArgs, null, null, sortOrder, limitString);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs on every upgrade whatever the versions, since a view holds no data and can simply
        // be rebuilt.
        db.execSQL("DROP VIEW IF EXISTS " + VIEW_NAME + ";");
        onCreate(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The outer join keeps tabs that have no tab_chooser row and gives them a null
        // thumbnailUri. The tabs and tab_chooser tables must exist before this statement runs.
        db.execSQL("CREATE VIEW " + VIEW_NAME + " AS SELECT " +
            "t._id, t.url, t.title, t.is_home, t.position, tc.thumbnailUri" +
            " FROM tabs t LEFT OUTER JOIN tab_chooser tc ON tc.tab_id = t._id" +
            " ORDER BY t._id ASC;");
    }

    @Override
    public long insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("This operation is not supported on this content store");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("This operation is not supported on this content store");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("This operation is not supported on this content store");
    }
}
