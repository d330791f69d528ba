package com.amazon.cloud9;

import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The device's downloads, where the browser keeps them through Android's DownloadManager: the
 * platform's downloads provider (content://downloads) as one SQLite table; the platform's
 * DownloadManager running its own code against it (Robolectric otherwise keeps downloads in memory,
 * apart from the provider that the browser's list reads); and the download service's part, which
 * finishes a download and broadcasts it.
 */
public final class DeviceDownloads {
    private DeviceDownloads() {
    }

    /** Lets DownloadManager run the platform's own code. */
    @Implements(DownloadManager.class)
    public static class PlatformDownloadManager {
    }

    /**
     * These are the only keys insert copies and the identity entries of the projection map, so a
     * column missing here is dropped on insert and cannot be asked for by name.
     */
    private static final String[] COLUMNS = {"_id", "uri", "title", "description", "mimetype", "_data",
        "hint", "destination", "status", "total_bytes", "current_bytes", "lastmod", "deleted",
        "mediaprovider_uri", "allow_write", "visibility", "notificationpackage"};

    /** The platform's downloads provider: one row a download, in the platform's columns. */
    public static class Provider extends ContentProvider {
        /**
         * Created in onCreate with no path, so the table lives in memory and lasts only as long as
         * this provider instance.
         */
        private SQLiteDatabase db;
        /**
         * Maps each column name a caller asks for to the SQL expression that answers it.
         */
        private final Map<String, String> projection = new HashMap<>();

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Rows inserted without status, sizes, deleted or allow_write take the column
            // defaults, so total_bytes reads -1 until finish sets it.
            db.execSQL("CREATE TABLE downloads (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, title TEXT,"
                    + " description TEXT, mimetype TEXT, _data TEXT, hint TEXT, destination INTEGER,"
                    + " status INTEGER DEFAULT 190, total_bytes INTEGER DEFAULT -1, current_bytes INTEGER DEFAULT 0,"
                    + " lastmod INTEGER, deleted INTEGER DEFAULT 0, mediaprovider_uri TEXT,"
                    + " allow_write INTEGER DEFAULT 0, visibility INTEGER, notificationpackage TEXT)");
            for (String column : COLUMNS) {
                projection.put(column, column);
            }
            // DownloadManager's public names of the columns.
            projection.put("local_filename", "_data AS local_filename");
            projection.put("media_type", "mimetype AS media_type");
            projection.put("total_size", "total_bytes AS total_size");
            projection.put("last_modified_timestamp", "lastmod AS last_modified_timestamp");
            projection.put("bytes_so_far", "current_bytes AS bytes_so_far");
            // local_uri and reason answer the same fixed string literal for every row instead of a
            // stored value.
            projection.put("local_uri", "'placeholder' AS local_uri");
            projection.put("reason", "'placeholder' AS reason");
            return true;
        }

        private static String restrict(Uri uri, String selection) {
            final String id = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : null;
            if (id == null) {
                return selection;
            }
            final String byId = "_id = " + Long.parseLong(id);
            // The parentheses keep an OR in the caller's selection from widening past the id
            // condition.
            return selection == null ? byId : "(" + selection + ") AND " + byId;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only known columns are copied, as strings; SQLite's INTEGER affinity turns numeric
            // strings back into numbers.
            final ContentValues row = new ContentValues();
            for (String column : COLUMNS) {
                if (values.containsKey(column)) {
                    row.put(column, values.getAsString(column));
                }
            }
            // Set after the copy, so the insert time wins over any lastmod the caller passed.
            row.put("lastmod", System.currentTimeMillis());
            return ContentUris.withAppendedId(uri, db.insert("downloads", null, row));
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("downloads");
            builder.setProjectionMap(projection);
            final Cursor cursor = builder.query(db, columns, restrict(uri, selection), args, null, null, order);
            // update and delete notify this same root URI, so a cursor from any query hears their
            // changes.
            cursor.setNotificationUri(getContext().getContentResolver(), DOWNLOADS);
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Unlike insert, the values go in unfiltered.
            final int rows = db.update("downloads", values, restrict(uri, selection), args);
            getContext().getContentResolver().notifyChange(DOWNLOADS, null);
            return rows;
        }

        /** Removes the downloads and their files. */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // File paths are read before the rows go, because the delete removes the _data that
            // names them; rows with null _data have no file.
            try (Cursor files = db.query("downloads", new String[] {"_data"}, restrict(uri, selection), args,
                    null, null, null)) {
                while (files.moveToNext()) {
                    if (files.getString(0) != null) {
                        new File(files.getString(0)).delete();
                    }
                }
            }
            // Uses the same restriction as the file query, so the files removed match the rows
            // removed.
            final int rows = db.delete("downloads", restrict(uri, selection), args);
            getContext().getContentResolver().notifyChange(DOWNLOADS, null);
            return rows;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The id in the URI picks the row. A missing row or a null _data, as for a failed
            // download, throws FileNotFoundException, and the file opens read-only whatever mode
            // is asked.
            try (Cursor c = query(uri, new String[] {"_data"}, null, null, null)) {
                if (!c.moveToFirst() || c.getString(0) == null) {
                    throw new FileNotFoundException(uri.toString());
                }
                return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * The root URI for every change notification and every cursor's notification URI.
     */
    private static final Uri DOWNLOADS = Uri.parse("content://downloads");

    /** Puts the downloads provider on the device. */
    public static void install() {
        Robolectric.setupContentProvider(Provider.class, "downloads");
    }

    /**
     * The download service's part: writes the download's file where it was asked to go, marks it
     * done (or failed, for an HTTP error status) and broadcasts that it completed.
     */
    public static void finish(Context context, long id, int status, byte[] content) throws IOException {
        // restrict turns this URI into "_id = id". The row must exist, and for status 200 its hint
        // must be a file URI.
        final Uri row = ContentUris.withAppendedId(Uri.parse("content://downloads/my_downloads"), id);
        final ContentValues done = new ContentValues();
        try (Cursor c = context.getContentResolver().query(row, new String[] {"hint"}, null, null, null)) {
            c.moveToFirst();
            if (status == 200) {
                final File file = new File(Uri.parse(c.getString(0)).getPath());
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(content);
                }
                // _data is set only on success, so openFile and delete find no file for a failed
                // download.
                done.put("_data", file.getPath());
            }
        }
        done.put("status", status);
        done.put("total_bytes", content.length);
        // 404 with 5 bytes of content stores total 5 and current 0; 200 with 5 bytes stores both
        // as 5.
        done.put("current_bytes", status == 200 ? content.length : 0);
        done.put("lastmod", System.currentTimeMillis());
        // The provider's notifyChange fires here, before the broadcast goes out.
        context.getContentResolver().update(row, done, null, null);
        // setPackage limits the broadcast to this app's receivers; EXTRA_DOWNLOAD_ID tells them
        // which row finished.
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .setPackage(context.getPackageName())
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }
}
