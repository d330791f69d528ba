package com.amazon.cloud9.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Content store to keep track of metadata specific to the Otter carousel item
 *
 * Since only 1 item may be displayed on the carousel at any time
 * only one row is stored.
 *
 * This store provides no real DELETE implementation and simply resets the existing data instead
 */
public class OtterCarouselItemMetadataContentStore extends SQLiteContentStore {

    /**
     * Values for the CHAR(1) item_visible column.
     */
    public static final String ITEM_NOT_VISIBLE_VALUE = "N";
    public static final String ITEM_VISIBLE_VALUE = "Y";


    public static final Long DEFAULT_LAST_ACCESSED = 0L;

    public OtterCarouselItemMetadataContentStore(SQLiteOpenHelper dbs) {
        super(dbs, "otter_carousel_item_metadata");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // The %s placeholders are filled in order: table name, last_accessed column, item_visible
        // column.
        sb.append("CREATE TABLE IF NOT EXISTS %s");
        sb.append(" (%s LONG, %s CHAR(1));");
        String createStatement = sb.toString();
        String updatedStatement = String.format(createStatement,
                                                "otter_carousel_item_metadata",
                                                "last_accessed",
                                                "item_visible");
        db.execSQL(updatedStatement);

        // Store a row for the implicit carousel item so that the provider can simply call 'update' to add the current
        // timestamp
        ContentValues defaultMetatDataValues = new ContentValues(2);
        defaultMetatDataValues.put("last_accessed", DEFAULT_LAST_ACCESSED);
        defaultMetatDataValues.put("item_visible", ITEM_NOT_VISIBLE_VALUE);

        // The single row is created here; the store never inserts another, so update and delete
        // only change this row.
        db.insert("otter_carousel_item_metadata", null, defaultMetatDataValues);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases older than version 4 get the table and its default row; newer ones keep their
        // data.
        if (oldVersion < 4) {
            onCreate(db);
        }
    }

    @Override
    public long insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("This operation is not supported on this content store");
    }

    @Override
    public int delete(Uri uri, String IGNORED_selection, String[] selectionArgs) {
        // Selection and arguments are ignored: every row is reset to the defaults.
        ContentValues defaultValues = new ContentValues(2);
        defaultValues.put("last_accessed", DEFAULT_LAST_ACCESSED);
        defaultValues.put("item_visible", ITEM_NOT_VISIBLE_VALUE);

        // By resetting all the values of the table, we're effectively 'clearing' the metadata of the last carousel
        // accessed time
        dbs.getReadableDatabase().update("otter_carousel_item_metadata", defaultValues, null, null);

        // There is only 1 row, which is reset to the default values, so 1 row is always reported as affected
        return 1;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String IGNORED_selection, String[] selectionArgs, String
            sortOrder,
                        int limit) {
        SQLiteDatabase db = dbs.getReadableDatabase();
        // Caller selection, sort and limit are ignored; at most one row is returned.
        Cursor c = db.query("otter_carousel_item_metadata", projection, null, null, null, null, null, "1");
        return c;
    }


}
