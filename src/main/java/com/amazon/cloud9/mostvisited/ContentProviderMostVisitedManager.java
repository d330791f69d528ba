package com.amazon.cloud9.mostvisited;

import android.content.Context;
import android.database.Cursor;

import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.data.ContentProviderDataManager;
import com.amazon.cloud9.data.CursorResultSet;
import com.amazon.cloud9.data.ResultSet;
import com.amazon.cloud9.provider.BrowserProviderClient;

import java.util.List;

/**
 * Most visited sites read from the browser content provider, mapped row by row into MostVisited
 * objects.
 */
public class ContentProviderMostVisitedManager
        extends ContentProviderDataManager<MostVisited, MostVisitedManager.SortType> implements MostVisitedManager {

    /**
     * Column order here must match the INDEX_ constants below, which read cursor columns by
     * position.
     */
    private static final String[] PROJECTION = new String[]
    {
            "url",
            "title",
            "domain",
    };

    private static final int INDEX_URL = 0;
    private static final int INDEX_TITLE = 1;
    private static final int INDEX_DOMAIN = 2;

    /**
     * Creates a new {@link ContentProviderMostVisitedManager} instance backed
     * by the most visited content provider.
     *
     * @param context The context to use
     */
    public ContentProviderMostVisitedManager(Context context) {
        super(context, BrowserProviderClient.MOST_VISITED_URI, PROJECTION, null);
    }

    @Override
    public AsyncFuture<Boolean> isMostVisited(String url) {
        return null;
    }

    @Override
    public AsyncFuture<ResultSet<MostVisited>> query(SortType sortOrder, List<MostVisited> exclude) {
        return query(sortOrder);
    }

    @Override
    public AsyncFuture<ResultSet<MostVisited>> query(SortType sortOrder, List<MostVisited> exclude,
                                                     String searchText) {
        return query(sortOrder);
    }

    @Override
    public AsyncFuture<Void> addToBlacklist(MostVisited mostVisited) {
        return null;
    }

    @Override
    public AsyncFuture<Void> clearBlacklist() {
        return null;
    }

    @Override
    protected String getSortOrderClause(SortType sortOrder) {
        // Every SortType value sorts by visit count, highest first, so the provider must expose a
        // visits column.
        return "visits DESC";
    }

    @Override
    protected ResultSet<MostVisited> createResultSetFromCursor(Cursor cursor) {
        // Each item is built from the cursor's current row, reading columns by their PROJECTION
        // positions.
        return new CursorResultSet<MostVisited>(cursor) {

            @Override
            public MostVisited getCurrentItem() {
                return new MostVisited(getString(INDEX_URL), getString(INDEX_TITLE),
                        getString(INDEX_DOMAIN));
            }
        };
    }

}
