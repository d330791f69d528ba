package com.amazon.cloud9.provider;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.impl.Cloud9Logger;

/**
 * General helper methods to assist in using and interacting with the Browser
 * Content Providers, {@link ContentProvider} and {@link ContentStore}.
 *
 */
public abstract class ContentStores {
    private static final Logger log = LoggerFactory.getLogger(ContentStores.class);

    /**
     * Authority for the content provider
     */
    public static final String AUTHORITY = "com.amazon.cloud9";

    /**
     * Copies one column as a string. A SQL NULL is stored as a null value under the key rather
     * than left out, and an unknown column throws IllegalArgumentException.
     */
    static void updateBundleWithColumnValue(Bundle bundle, Cursor c, String column)
    {
        int index = c.getColumnIndexOrThrow(column);
        if (c.isNull(index)) {
            bundle.putString(column, null);
        } else {
            bundle.putString(column, c.getString(index));
        }
    }

    /**
     * Attempt to find a single column matching a value in the selected table
     * fallthrus to query
     *
     * @param resolver
     *            the contentresolver to query
     * @param tableUri
     * @param column
     *            the column name
     * @param value
     *            the value
     * @param projection
     *            the columns to be returned
     * @return the Cursor from the ContentResolver query
     */
    @CheckForNull
    static Cursor findBy(ContentResolver resolver, Uri tableUri, String column, String value,
            String[] projection) {
        // The value is bound as a selection argument, but the column name is concatenated, so it
        // must be a known column name. No sort order is given, so when several rows match, the
        // order comes from the provider.
        return resolver.query(tableUri, projection, column + " = ?", new String[] { value }, null);
    }

    /**
     * Attempt to find a single column matching a value in the selected table
     * fallthrus to query
     *
     * @param resolver
     *            the contentresolver to query
     * @param tableUri
     * @param column
     *            the column name
     * @param value
     *            the value
     * @param result
     *            the column to be return
     * @return the Cursor from the ContentResolver query
     */
    @CheckForNull
    static Cursor findBy(ContentResolver resolver, Uri tableUri, String column, String value,
            String result) {
        // Overload for a single result column.
        return findBy(resolver, tableUri, column, value, new String[] { result });
    }

    /**
     * Find a string value in the desired column, where the given search column
     * matches the value.
     * @param resolver the content resolver to query
     * @param tableUri the desired table
     * @param searchColumn the column to query
     * @param searchValue the value to match
     * @param resultColumn the value to the return
     * @return the value in the result, null if there is no result
     */
    @CheckForNull
    static String findStringBy(ContentResolver resolver, Uri tableUri, String searchColumn,
            String searchValue, String resultColumn) {
        // getString closes the cursor.
        return getString(findBy(resolver, tableUri, searchColumn, searchValue, resultColumn));
    }

    /**
     * Find a long value in the desired column, where the given search column
     * matches the value.
     * @param resolver the content resolver to query
     * @param tableUri the desired table
     * @param searchColumn the column to query
     * @param searchValue the value to match
     * @param resultColumn the value to the return
     * @return the value in the result, or -1 if not found
     */
    static long findLongBy(ContentResolver resolver, Uri tableUri, String searchColumn,
            String searchValue, String resultColumn) {
        // Returns -1 both when no row matches and when the value is NULL. Neither can be told
        // apart from a stored -1.
        return getLong(findBy(resolver, tableUri, searchColumn, searchValue, resultColumn));
    }

    /**
     * Find a boolean value in the desired column, where the given search column
     * matches the value.
     * @param resolver the content resolver to query
     * @param tableUri the desired table
     * @param searchColumn the column to query
     * @param searchValue the value to match
     * @param resultColumn the value to the return
     * @return the value in the result, false if not found
     */
    static boolean findBooleanBy(ContentResolver resolver, Uri tableUri, String searchColumn,
            String searchValue, String resultColumn) {
        // Only a stored 1 reads as true. No row, NULL, 0 and any other number all give false.
        return getBoolean(findBy(resolver, tableUri, searchColumn, searchValue, resultColumn));
    }


    /**
     * Get a long from the first column in a cursor
     *
     * @param c the cursor to query
     * @return the value, -1 in the case of failure or null
     */
    static long getLong(@CheckForNull Cursor c)
    {
        // -1 stands for a null cursor, an empty result or a NULL in the first column.
        long result = -1L;
        if (c != null) {
            try {
                // Reads column 0 of the first row only; any further rows are ignored.
                if(c.moveToFirst() && c.isNull(0) == false) {
                    result = c.getLong(0);
                }

            } finally {
                // The cursor is closed in every case, so the caller must not use it afterwards.
                c.close();
            }
        }
        return result;
    }

    /**
     * Get a int from the first column in a cursor
     *
     * @param c the cursor to query
     * @return the value, -1 in the case of failure or null
     */
    static int getInt(@CheckForNull Cursor c)
    {
        // Same sentinel and closing rules as getLong.
        int result = -1;
        if (c != null) {
            try {
                if(c.moveToFirst() && c.isNull(0) == false) {
                    result = c.getInt(0);
                }

            } finally {
                c.close();
            }
        }
        return result;
    }

    /**
     * Get a boolean from the first column in a cursor
     *
     * @param c the cursor to query
     * @return the value, false in the case of failure or null
     */
    static boolean getBoolean(@CheckForNull Cursor c)
    {
        // getInt's -1 sentinel maps to false, and so does a stored 2.
        return getInt(c) == 1;
    }

    /**
     * Get a String from the first column in a cursor
     *
     * @param c the cursor to query
     * @return the value, null in the case of failure or null
     */
    @CheckForNull
    static String getString(@CheckForNull Cursor c)
    {
        // null covers a null cursor, an empty result and a NULL value alike.
        String result = null;
        if (c != null) {
            try {
                if(c.moveToFirst() && c.isNull(0) == false) {
                    result = c.getString(0);
                }

            } finally {
                c.close();
            }
        }
        return result;
    }

    /**
     * Apply a set of {@link ContentProviderOperation}s to the contentResolver.
     * @param contentResolver The contentResolver to run the {@link ContentProviderOperation}s against
     * @param operations The operations to apply to this content resolver
     */
    public static boolean applyOperations(ContentResolver contentResolver, ContentProviderOperation... operations) {
        // Returns false on either exception. Some operations may already have been applied by
        // then, as the count logged below shows.
        boolean result = true;
        try {
            // applyBatch takes an ArrayList, so the varargs array is copied into one.
            ArrayList<ContentProviderOperation> queryOperations = new ArrayList<ContentProviderOperation>(Arrays.asList(operations));
            contentResolver.applyBatch(AUTHORITY, queryOperations);
        } catch (RemoteException e) {
            result = false;
            log.debug("RemoteException in applying DB operation");
        } catch (OperationApplicationException e) {
            result = false;
            // The first number counts yield points reached and the second counts operations.
            log.debug("Error: only applied {}/{} DB operations successfully.", e.getNumSuccessfulYieldPoints(),
                    operations.length);
        }
        return result;
    }

    /**
     * Perform a set of {@link ContentStore} attempts within a single transaction.
     * @param dbs the database
     * @param tx the transaction to attempt
     * @param <V> the return type for the transaction
     * @return the result of the transaction, or null if it failed
     */
    public static <V> V applyOperations(SQLiteOpenHelper dbs, Callable<V> tx) {
        // The transaction belongs to the calling thread, and begin, success and end all use the
        // same helper's writable database.
        dbs.getWritableDatabase().beginTransaction();
        V output = null;
        try {
            // Any exception from tx is swallowed. The transaction isn't marked successful and null
            // is returned, which can't be told apart from a tx that returns null.
            output = tx.call();
            dbs.getWritableDatabase().setTransactionSuccessful();
        } catch (Exception e) {
           // the transaction is rolled back when it ends without being marked successful
        } finally {
            // Always runs. It commits if the transaction was marked successful and rolls back
            // otherwise.
            dbs.getWritableDatabase().endTransaction();
        }
        return output;
    }

    /**
     * Write an image to the file addressed by the uri
     *
     * @param context
     *            the Context
     * @param uri
     *            the uri of the file to modify
     * @param bitmap
     *            the bitmap to write
     * @return if the write was successful
     */
    public static boolean writeImageToFile(Context context, Uri uri, Bitmap bitmap) {
        boolean success = false;
        try {
            // A FileNotFoundException from resolving the uri is logged and reported as false.
            File file = BrowserProvider.constructFileFromUri(context, uri);
            success = writeImageToFile(context, file, bitmap);
        } catch (FileNotFoundException ex) {
            // The message doesn't really contain any relevant stack trace to report so just log it.
            log.error("Unable to open file to write image.\n{}", Cloud9Logger.getFormattedStackTraceWithoutMessages(ex));
            if (log.isDebugEnabled()) {
                log.debug("Unable to open file to write image: " + uri.toString(), ex);
            }
        }
        return success;
    }

    /**
     * Write the page image to a file, through a temporary file that is renamed on success.
     * @param bitmap the bitmap to write, nothing is written if null
     * @param file the file to write
     * @return true if the write successful, false if it failed
     */
    public static boolean writeImageToFile(Context context, File file, Bitmap bitmap) {
        boolean success = false;
        if (bitmap == null) {
            log.warn("Null bitmap passed when updating page image");
            if (log.isDebugEnabled()) {
                log.debug("Null bitmap passed when updating page image: {}", file.toString());
            }
        } else {
            File tempFile = null;
            FileOutputStream fos = null;
            try {
                // The temporary file is made in the target's directory, so renameTo stays on one
                // filesystem and the target never holds a partly written image.
                tempFile = File.createTempFile(file.getName(), null, file.getParentFile());
                // Readable by everyone, not only the owner. The permission carries over to the
                // target through the rename.
                tempFile.setReadable(true, false);
                fos = new FileOutputStream(tempFile);
                // The quality value 100 has no effect for PNG, which is lossless.
                boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                // The rename is the commit point: success becomes true only once the temporary
                // file has replaced the target.
                success = compressed && tempFile.renameTo(file);
            } catch (IOException ex) {
                // The message doesn't really contain any relevant stack
                // trace to report so just log it.
                log.error("Error writing image data.\n{}", Cloud9Logger.getFormattedStackTraceWithoutMessages(ex));
                if (log.isDebugEnabled()) {
                    log.debug("Error writing image data to " + file.toString(), ex);
                }
            }
            finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException ex) {
                    log.error("Error closing the file output string.\n{}", Cloud9Logger.getFormattedStackTraceWithoutMessages(ex));
                }
                // On any failure the temporary file is removed, so partial images don't pile up
                // beside the target.
                if (!success && tempFile != null && !tempFile.delete()) {
                    log.warn("Unable to delete " + tempFile);
                }
            }
        }
        return success;
    }

}
