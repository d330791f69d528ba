/*
 * Keeps the saved_pages table and mirrors its URLs into the saved flag of the pages store. insert
 * flags a URL once its row has been added. delete first reads the rows it will remove to collect
 * their URLs and files, then deletes the rows, clears the flag on each URL and removes the files.
 */
package com.amazon.cloud9.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.amazon.cloud9.provider.BrowserProviderClient.PagesColumns;
import com.amazon.cloud9.provider.BrowserProviderClient.SavedPagesColumns;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved pages. The page of each saved URL is marked as saved in the pages store while it is
 * saved; a deleted saved page takes its archive and thumbnail files with it.
 */
public class SavedPagesContentStore extends SQLiteContentStore {

    private final Context context;
    private final PagesContentStore pagesStore;

    public SavedPagesContentStore(SQLiteOpenHelper dbs, Context context, PagesContentStore pagesStore) {
        super(dbs, "saved_pages");
        this.context = context;
        this.pagesStore = pagesStore;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // URL is not unique here, unlike in pages, so the same URL can have several saved rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS saved_pages ("
                + SavedPagesColumns.ID + " INTEGER PRIMARY KEY"
                + "," + SavedPagesColumns.TITLE + " TEXT"
                + "," + SavedPagesColumns.URL + " TEXT"
                + "," + SavedPagesColumns.IS_ARTICLE + " INTEGER DEFAULT 0"
                + "," + SavedPagesColumns.SAVED_ON + " INTEGER"
                + "," + SavedPagesColumns.REFERER + " TEXT"
                + "," + SavedPagesColumns.THUMBNAIL + " TEXT"
                + "," + SavedPagesColumns.WEBARCHIVE_FILE + " TEXT"
                + "," + SavedPagesColumns.VISITS + " INTEGER DEFAULT 0"
                + "," + SavedPagesColumns.DOWNLOAD_STATUS + " INTEGER"
                + "," + SavedPagesColumns.DOWNLOAD_PROGRESS + " INTEGER DEFAULT 0"
                + "," + SavedPagesColumns.WEBARCHIVE_FILE_SIZE + " INTEGER DEFAULT 0"
                + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade only creates the table when it is missing.
        onCreate(db);
    }

    @Override
    public long insert(Uri uri, ContentValues values) {
        // The page is flagged only when the row was inserted (-1 marks failure) and the values
        // named a URL. The flag is set by updating pages rows with exactly that URL, so no page
        // row is created if none exists.
        final long id = super.insert(uri, values);
        if (id != -1 && values != null && values.containsKey(SavedPagesColumns.URL)) {
            markSaved(values.getAsString(SavedPagesColumns.URL), true);
        }
        return id;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final List<String> urls = new ArrayList<String>();
        final List<File> files = new ArrayList<File>();
        // The rows are read before the delete because their URLs and file paths are gone
        // afterwards. A limit of 0 returns every match, and indexes 0, 1 and 2 follow this
        // projection.
        final Cursor cursor = query(uri, new String[] { SavedPagesColumns.URL, SavedPagesColumns.WEBARCHIVE_FILE,
                SavedPagesColumns.THUMBNAIL }, selection, selectionArgs, null, 0);
        try {
            while (cursor.moveToNext()) {
                urls.add(cursor.getString(0));
                if (cursor.getString(1) != null) {
                    // The archive column holds a plain file path, while the thumbnail holds a URI
                    // resolved to a file through BrowserProvider. A thumbnail that cannot be
                    // resolved is only logged, so the delete still goes ahead.
                    files.add(new File(cursor.getString(1)));
                }
                if (cursor.getString(2) != null) {
                    try {
                        files.add(BrowserProvider.constructFileFromUri(context, Uri.parse(cursor.getString(2))));
                    } catch (Exception e) {
                        log.warn("Unable to find thumbnail " + cursor.getString(2));
                    }
                }
            }
        } finally {
            cursor.close();
        }
        // Flags and files are handled only after the rows are gone. A file that fails to delete is
        // logged and does not change the returned count.
        final int deleted = super.delete(uri, selection, selectionArgs);
        for (String url : urls) {
            markSaved(url, false);
        }
        for (File file : files) {
            if (!file.delete()) {
                log.warn("Unable to delete " + file);
            }
        }
        return deleted;
    }

    /**
     * Null URLs are skipped. The values carry no URL, so the pages store's update adds no domain,
     * and the null URI is passed on to the base update, which does not use it.
     */
    private void markSaved(String url, boolean saved) {
        if (url != null) {
            final ContentValues values = new ContentValues(1);
            values.put(PagesColumns.IS_SAVED, saved ? 1 : 0);
            pagesStore.update(null, values, PagesColumns.URL + " = ?", new String[] { url });
        }
    }
}
