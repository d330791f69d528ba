/*
 * Backs an AbstractDataManager with a ContentResolver query against one Uri, using a projection
 * and selection fixed at construction. query runs the resolver call as an async read and hands the
 * Cursor to the subclass's createResultSetFromCursor, with ordering from getSortOrderClause. A
 * null cursor becomes a failed future.
 */
package com.amazon.cloud9.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.amazon.cloud9.concurrency.AsyncFuture;

import java.util.concurrent.Callable;

import javax.annotation.CheckForNull;

public abstract class ContentProviderDataManager<T, S> extends AbstractDataManager<T, S> {

    private final ContentResolver resolver;

    private final Uri queryUri;

    private final String[] queryProjection;

    @CheckForNull
    private final String querySelection;

    public ContentProviderDataManager(Context context, Uri uri, String[] projection, @CheckForNull String selection) {
        resolver = context.getContentResolver();
        queryUri = uri;

        // Copied so later edits to the caller's array do not change the columns queried.
        queryProjection = projection.clone();
        querySelection = selection;
    }

    /**
     * Runs synchronously on the calling thread, ignoring the stored selection, and matches rows
     * whose url column equals the argument.
     */
    @CheckForNull
    protected Cursor findPageByUrl(String url, String[] projection) {
        return resolver.query(queryUri, projection, "url=?", new String[] { url }, null);
    }
    
    protected ContentResolver getContentResolver() {
        return resolver;
    }

    @Override
    public AsyncFuture<ResultSet<T>> query(final S sortType) {
        return executeAsyncReadOperation(new Callable<ResultSet<T>>() {
            @Override
            public ResultSet<T> call() throws Exception {
                final Cursor c = resolver.query(queryUri, queryProjection, querySelection, null,
                        getSortOrderClause(sortType));

                // Throwing here turns a null cursor into a FAILURE result, so the future fails
                // instead of succeeding with no set.
                if (c == null) {
                    throw new RuntimeException("Error encountered during ContentResolver query");
                }

                return createResultSetFromCursor(c);
            }
        });
    }

    protected abstract String getSortOrderClause(S sortType);

    protected abstract ResultSet<T> createResultSetFromCursor(Cursor c);

}
