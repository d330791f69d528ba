/*
 * Keeps, in enqueue order, the ids of download requests that were enqueued and not removed, beside
 * the superclass's own store of requests. The enqueue and remove overrides keep this id list in
 * step with the superclass, and query reads both: it builds one row per listed id from the
 * Robolectric request shadow, sorts the rows by the query's order column when that column is one
 * of its own, and returns them as a MatrixCursor. The column array fixes both the cursor's columns
 * and the position of each value in a row.
 */
package com.amazon.cloud9.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's download manager as its clients read it: a query answers a full cursor (every
 * column, any row reachable, change observers accepted) over the requests enqueued so far, in the
 * query's order. Robolectric's answers a forward-only cursor of a few columns.
 */
@Implements(DownloadManager.class)
public class DeviceShadowDownloadManager extends ShadowDownloadManager {

    /**
     * The position of each name here must match the position of its value in the rows built in
     * query; indexOf also uses this order to find the sort column.
     */
    private static final String[] COLUMNS = {
        DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_REASON,
        DownloadManager.COLUMN_TITLE, DownloadManager.COLUMN_DESCRIPTION, DownloadManager.COLUMN_URI,
        DownloadManager.COLUMN_MEDIA_TYPE, DownloadManager.COLUMN_LOCAL_URI, DownloadManager.COLUMN_LOCAL_FILENAME,
        DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
        DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP,
    };

    /**
     * Enqueue order; rows start in this order and stay in it when no sort applies.
     */
    private final List<Long> ids = new ArrayList<Long>();

    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        final long id = super.enqueue(request);
        ids.add(id);
        return id;
    }

    @Implementation
    @Override
    protected int remove(long... removed) {
        for (long id : removed) {
            // Long.valueOf selects List.remove(Object); a plain long would remove by index. Ids
            // not in the list are ignored.
            ids.remove(Long.valueOf(id));
        }
        // The superclass drops its own requests after the id list, and its count is what the
        // caller gets.
        return super.remove(removed);
    }

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        final List<Object[]> rows = new ArrayList<Object[]>();
        for (long id : ids) {
            final DownloadManager.Request request = getRequest(id);
            final ShadowRequest shadow = shadowOf(request);
            // A request without a destination gets null for both the local URI and the local
            // filename columns.
            final String destination = shadow.getDestination() == null ? null : shadow.getDestination().toString();
            // The reason column is always 0, and the last-modified column holds the id itself.
            rows.add(new Object[] {
                id, shadow.getStatus(), 0,
                text(shadow.getTitle()), text(shadow.getDescription()), shadow.getUri().toString(),
                text(shadow.getMimeType()), destination,
                shadow.getDestination() == null ? null : shadow.getDestination().getPath(),
                shadow.getTotalSize(), shadow.getBytesSoFar(), id,
            });
        }
        // Reads the query's private order fields by reflection, so a different field name in the
        // platform class breaks every query.
        final String orderBy = ReflectionHelpers.getField(query, "mOrderByColumn");
        final int direction = (Integer) ReflectionHelpers.getField(query, "mOrderDirection");
        // -1 when the order column is not one of COLUMNS, and then the rows keep enqueue order.
        final int column = indexOf(orderBy);
        if (column >= 0) {
            Comparator<Object[]> order = new Comparator<Object[]>() {
                @SuppressWarnings({"unchecked", "rawtypes"})
                @Override
                public int compare(Object[] a, Object[] b) {
                    final Comparable x = (Comparable) a[column];
                    final Comparable y = (Comparable) b[column];
                    // Nulls sort before any value: comparing null with "a" gives -1, and two nulls
                    // give 0.
                    return x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
                }
            };
            if (direction == DownloadManager.Query.ORDER_DESCENDING) {
                // Reversing the whole comparator also moves null values to the end.
                order = order.reversed();
            }
            rows.sort(order);
        }
        // MatrixCursor keeps every row in memory, so any row can be reached in any order.
        final MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    private static String text(CharSequence text) {
        return text == null ? null : text.toString();
    }

    /**
     * Linear search by exact, case-sensitive name; a null column gives -1.
     */
    private static int indexOf(String column) {
        for (int i = 0; i < COLUMNS.length; i++) {
            if (COLUMNS[i].equals(column)) {
                return i;
            }
        }
        return -1;
    }
}
