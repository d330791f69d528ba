/*
 * Stores browser history in a content provider. The superclass gets the pages URI, a three-column
 * projection and a selection, while this class supplies sort clauses and turns cursor rows into
 * History objects. visit, remove and removeAll each wrap their work in a Callable passed to
 * executeAsyncWriteOperation and return its AsyncFuture; the provider work itself goes through the
 * BrowserProviderClient singleton. A visit looks the page up by URL first and then either updates
 * it or adds it, and the text argument of query is ignored.
 */
package com.amazon.cloud9.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.data.ContentProviderDataManager;
import com.amazon.cloud9.data.CursorResultSet;
import com.amazon.cloud9.data.ResultSet;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.google.common.annotations.VisibleForTesting;

import java.util.concurrent.Callable;

import javax.annotation.CheckForNull;

/**
 * An implementation of {@link HistoryManager} that stores history data in
 * a {@link android.content.ContentProvider}.
 */
public class ContentProviderHistoryManager
    extends ContentProviderDataManager<History, HistoryManager.SortType>
    implements HistoryManager {

    /**
     * Positions in PROJECTION; these must stay in step with the array order, or
     * createResultSetFromCursor reads the wrong columns.
     */
    @VisibleForTesting static final int INDEX_URL = 0;
    @VisibleForTesting static final int INDEX_TITLE = 1;
    @VisibleForTesting static final int INDEX_VISITED_ON = 2;
    /**
     * Leaves out rows with zero visits or a zero visited_on, so pages stored without a recorded
     * visit do not show up as history.
     */
    private static final String SELECTION = "visits>0 AND visited_on>0";
    @VisibleForTesting static final String[] PROJECTION = {
        "url",
        "title",
        "visited_on"
    };

    public ContentProviderHistoryManager(final Context context) {
        super(context, BrowserProviderClient.PAGES_URI, PROJECTION,
            SELECTION);
    }

    @Override
    public AsyncFuture<Void> visit(final History history) {
        return executeAsyncWriteOperation(new Callable<Void>() {
            @Override
            @CheckForNull
            public Void call() throws Exception {

                // Attempt to get a cursor for the page in question
                final Cursor c = findPageByUrl(history.getUrl(),
                    new String[] {"_id"});
                // A null cursor means the lookup itself failed, which is different from finding no
                // match; throwing stops the write and reports the failure out of call().
                if (c == null) {
                    throw new RuntimeException(
                        "Error encountered while querying "
                            + "ContentResolver for history item");
                }

                try {
                    // Only the first matching row is used; its _id is the only projected column,
                    // so it is read with getLong(0).
                    if (c.moveToFirst()) {

                        // This page already exists in the database. Simply
                        // update the visited on date.
                        final ContentValues values = new ContentValues(1);
                        values.put("visited_on", history.getVisitedOn());
                        BrowserProviderClient.getInstance().updatePage(
                            c.getLong(0), values);
                    } else {

                        // This page does not exist in the database. Add it.
                        BrowserProviderClient.getInstance().visitPage(
                            history.getUrl(), false);
                    }
                } finally {
                    // Closed in finally so the cursor is released even if the update or insert
                    // throws.
                    c.close();
                }

                // Success
                return null;
            }
        });
    }

    @Override
    public AsyncFuture<Void> remove(final History history) {
        return executeAsyncWriteOperation(new Callable<Void>() {
            @Override
            @CheckForNull
            public Void call() throws Exception {

                // Remove the history entry
                if (!BrowserProviderClient.getInstance().clearPageHistory(
                    history.getUrl())) {
                    // A false result from clearPageHistory is turned into an exception instead of
                    // being returned quietly.
                    throw new RuntimeException(
                        "Error encountered while removing history item");
                }
                return null;
            }
        });
    }

    @Override
    public AsyncFuture<Void> removeAll() {
        return executeAsyncWriteOperation(new Callable<Void>() {
            @Override
            @CheckForNull
            public Void call() throws Exception {
                // The result of clearHistory is not checked, so this callable fails only if that
                // call throws.
                BrowserProviderClient.getInstance().clearHistory();
                return null;
            }
        });
    }

    @Override
    public AsyncFuture<ResultSet<History>> query(SortType sort,
        String text) {

        // The text is not used for filtering; simply call through to query
        // all.
        return query(sort);
    }

    @Override
    protected String getSortOrderClause(final SortType sort) {

        // Any sort other than VISITS, including VISITED_ON, falls to newest visit first; a null
        // sort throws a NullPointerException at the switch.
        switch (sort) {
        case VISITS:
            return "visits DESC";

        default:
            return "visited_on DESC";
        }
    }

    @Override
    protected ResultSet<History> createResultSetFromCursor(
        final Cursor cursor) {

        // Each getCurrentItem call builds a new History from the current row, using the INDEX_
        // constants to pick url, title and visited_on.
        return new CursorResultSet<History>(cursor) {
            @Override
            public History getCurrentItem() {
                return new History(
                    getString(INDEX_URL),
                    getString(INDEX_TITLE),
                    getLong(INDEX_VISITED_ON));
            }
        };

    }
}
