package com.amazon.cloud9.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

import javax.annotation.CheckForNull;

/**
 * One thumbnail row per tab, linked to tabs by tab_id. Deleting rows also removes their thumbnail
 * files.
 */
class TabChooserContentStore extends SQLiteContentStore {

    /** The URI for the tab chooser. */
    public static final String URI_PATH_TAB_CHOOSER = "tab_chooser";

    /** The URI for the thumbnail of a specific tab chooser item. */
    public static final String URI_PATH_TAB_CHOOSER_THUMBNAIL = URI_PATH_TAB_CHOOSER + "/thumbnail";

    private static final String TABLE_NAME = URI_PATH_TAB_CHOOSER;
    private final Context context;

    public TabChooserContentStore(SQLiteOpenHelper dbs, Context context) {
        super(dbs, URI_PATH_TAB_CHOOSER);
        this.context = context;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases older than version 33 get the table created here. Later versions are left as
        // they are.
        if (oldVersion < 33) {
            this.onCreate(db);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The uri is ignored; the selection alone picks the rows.
        return delete(this.dbs.getWritableDatabase(), selection, selectionArgs);
    }

    private int delete(SQLiteDatabase db, String selection, @CheckForNull String[] selectionArgs) {

        /*
         * We delete records and thumbnail files in the same transaction, but we
         * delete the thumbnail files only if the records were deleted successfully.
         */
        ArrayList<String> thumbnailsToDelete = new ArrayList<String>();
        db.beginTransaction();
        boolean isTransactionSuccessful = false;
        try {
            // Thumbnail paths are read in the same transaction before the rows go, since they
            // can't be read after the delete. Null thumbnailUri values are skipped.
            Cursor cursor = db.query(this.table, new String[] { "thumbnailUri" }, selection, selectionArgs, null, null, null);
            thumbnailsToDelete.ensureCapacity(cursor.getCount());
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String thumbnailUri = cursor.getString(0);
                    if (null != thumbnailUri) {
                        thumbnailsToDelete.add(thumbnailUri);
                    }
                    cursor.moveToNext();
                }
            } finally {
                cursor.close();
            }

            final int out = db.delete(this.table, selection, selectionArgs);
            // Set only once the delete has returned. An exception leaves the transaction unmarked,
            // so endTransaction rolls it back and no file is touched.
            isTransactionSuccessful = true;
            return out;
        } finally {
            if (isTransactionSuccessful) {
                db.setTransactionSuccessful();

                /* If this fails it's not fatal, just annoying */
                for (String thumbnailUriStr : thumbnailsToDelete) {
                    try {
                        File thumbnailFile = BrowserProvider.constructFileFromUri(context, Uri.parse(thumbnailUriStr));
                        thumbnailFile.delete();
                    } catch (Exception ex) {
                        log.warn("Unable to delete thumbnail " + thumbnailUriStr);
                    }
                }
            }
            db.endTransaction();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
            + "_id INTEGER PRIMARY KEY"
            + ",tab_id LONG" // id of the corresponding row in tabs table.
            + ",url TEXT" // url at the time the thumbnail was captured. May be null.
            + ",thumbnailUri TEXT" // location of the thumbnail
            + ",is_placeholder INTEGER" // 0 for false 1 for true
            + ",thumbnailUpdatedOn LONG" // time of last update to the thumbnail
            + ")"
          );

        // Supports lookups by tab_id, including the join in the tab_chooser_items view.
        db.execSQL("CREATE INDEX " + TABLE_NAME + "_tab_id ON " + TABLE_NAME + " (tab_id);");
    }

}
