/*
 * Reads most-visited sites from the browser content provider through ContentProviderDataManager. A
 * query builds a parameterised selection from the exclusion list and search text on the calling
 * thread, then runs the provider query inside executeAsyncReadOperation. The resulting cursor is
 * wrapped in a CursorResultSet whose rows become MostVisited objects. The two-argument query
 * passes no search text to the three-argument one, and every query is ordered by visit count.
 */
package com.amazon.cloud9.mostvisited;

import android.content.Context;
import android.database.Cursor;

import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.data.ContentProviderDataManager;
import com.amazon.cloud9.data.CursorResultSet;
import com.amazon.cloud9.data.ResultSet;
import com.amazon.cloud9.provider.BrowserProviderClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ContentProviderMostVisitedManager
        extends ContentProviderDataManager<MostVisited, MostVisitedManager.SortType> implements MostVisitedManager {

    /**
     * Column order here must match the INDEX_* constants, because rows are read by position; the
     * same projection goes to the base class and to each query.
     */
    private static final String[] PROJECTION = new String[]
    {
            "url",
            "title",
            "domain",
    };

    /**
     * Positions within PROJECTION, read by getCurrentItem when it turns a cursor row into a
     * MostVisited.
     */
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
        // Passing null search text means only the exclusion clauses are applied.
        return query(sortOrder, exclude, null);
    }

    @Override
    public AsyncFuture<ResultSet<MostVisited>> query(final SortType sortOrder, List<MostVisited> exclude,
                                                     String searchText) {
        // Excluded sites are left out by URL; the search text matches the title or the URL,
        // ignoring case. Both go to the provider as parameters.
        final StringBuilder selection = new StringBuilder("1");
        // The selection starts as "1" so each later clause can begin with " AND"; with no
        // exclusions and no search text it matches every row. Each ? is matched by order to an
        // entry in args.
        final List<String> args = new ArrayList<String>();
        if (exclude != null) {
            for (MostVisited site : exclude) {
                // One clause and one argument per excluded site, e.g. two exclusions give "1 AND
                // url != ? AND url != ?" with two URLs in args.
                selection.append(" AND url != ?");
                args.add(site.getUrl());
            }
        }
        // Null or whitespace-only text adds no filter.
        if (searchText != null && searchText.trim().length() > 0) {
            // Backslashes are escaped first so the ones added for % and _ are not doubled, e.g. "
            // 50%_off " becomes "%50\%\_off%": trimmed, literal wildcards escaped, and wrapped for
            // a substring match.
            final String pattern = "%" + searchText.trim().replace("\\", "\\\\").replace("%", "\\%")
                    .replace("_", "\\_") + "%";
            // Two placeholders, so the same pattern is added twice.
            selection.append(" AND (title LIKE ? ESCAPE '\\' OR url LIKE ? ESCAPE '\\')");
            args.add(pattern);
            args.add(pattern);
        }
        // selection and args are final and captured by the callable; they are complete before the
        // read operation runs.
        return executeAsyncReadOperation(new Callable<ResultSet<MostVisited>>() {
            @Override
            public ResultSet<MostVisited> call() throws Exception {
                final Cursor c = getContentResolver().query(BrowserProviderClient.MOST_VISITED_URI, PROJECTION,
                        selection.toString(), args.toArray(new String[args.size()]), getSortOrderClause(sortOrder));
                // A null cursor is turned into an exception from call rather than an empty result.
                if (c == null) {
                    throw new RuntimeException("Error encountered during ContentResolver query");
                }
                return createResultSetFromCursor(c);
            }
        });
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
        // SortType has only VISITS, so the argument is not consulted; rows come back most-visited
        // first, by a column not in PROJECTION.
        return "visits DESC";
    }

    @Override
    protected ResultSet<MostVisited> createResultSetFromCursor(Cursor cursor) {
        return new CursorResultSet<MostVisited>(cursor) {

            @Override
            public MostVisited getCurrentItem() {
                // Builds a new MostVisited from whatever row the cursor is on at each call.
                return new MostVisited(getString(INDEX_URL), getString(INDEX_TITLE),
                        getString(INDEX_DOMAIN));
            }
        };
    }

}
