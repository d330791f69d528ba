/*
 * Reads and writes trending pages through the Android content resolver at the trending-pages URI.
 * Queries from the base class use the fixed projection and a selection that leaves out rows whose
 * user feedback is marked inappropriate. Each cursor row becomes a TrendingPage by reading its
 * columns by position. Writes run as asynchronous write operations and the unread count as an
 * asynchronous read, each returning a future.
 */
package com.amazon.cloud9.trending;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;

import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.data.ContentProviderDataManager;
import com.amazon.cloud9.data.CursorResultSet;
import com.amazon.cloud9.data.ResultSet;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.provider.TrendingPagesContentStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.annotation.CheckForNull;

public class ContentProviderTrendingManager extends ContentProviderDataManager<TrendingPage, TrendingManager.SortType> implements TrendingManager {
    /**
     * These positions must match the column order in PROJECTION; if one is reordered without the
     * other, getCurrentItem reads the wrong column.
     */
    private static final int INDEX_URL = 0;
    private static final int INDEX_NAME = 1;
    private static final int INDEX_SCREENSHOT_URI = 2;
    private static final int INDEX_VISITS = 3;

    private static final String[] PROJECTION = new String[] { "url",
            "name", "screenshotUri", "visits" };
    /**
     * The same selection filters queries and limits removeAll, so rows flagged inappropriate are
     * kept out of results and are never deleted by removeAll.
     */
    private static final String SELECTION = "userFeedback != " + TrendingPagesContentStore.UserFeedback.INAPPROPRIATE;

    public ContentProviderTrendingManager(Context context) {
        super(context, BrowserProviderClient.TRENDING_PAGES_URI, PROJECTION, SELECTION);
    }

    @Override
    public AsyncFuture<Void> add(List<TrendingPage> trendingPages) {
        // Insert operations are built on the calling thread before the async write, one per page;
        // only url, name and screenshotUri are set, so visits is left to the provider.
        final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(trendingPages.size());
        ContentProviderOperation.Builder operation;
        for (final TrendingPage trendingPage : trendingPages) {
            operation = ContentProviderOperation.newInsert(BrowserProviderClient.TRENDING_PAGES_URI)
                    .withValue("url", trendingPage.getUrl())
                    .withValue("name", trendingPage.getTitle())
                    .withValue("screenshotUri", trendingPage.getThumbnailUri());
            operations.add(operation.build());
        }
        return executeAsyncWriteOperation(new Callable<Void>() {

            @CheckForNull
            @Override
            public Void call() throws Exception {
                // All inserts go to the provider in one batch addressed by the authority of the
                // trending-pages URI.
                getContentResolver().applyBatch(BrowserProviderClient.TRENDING_PAGES_URI.getAuthority(), operations);
                return null;
            }
        });
    }

    @Override
    public AsyncFuture<Void> removeAll() {
        return executeAsyncWriteOperation(new Callable<Void>() {
            @CheckForNull
            @Override
            public Void call() throws Exception {
                getContentResolver().delete(BrowserProviderClient.TRENDING_PAGES_URI, SELECTION, null);
                return null;
            }
        });
    }

    @Override
    public AsyncFuture<Integer> getUnreadCount() {
        return executeAsyncReadOperation(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // The count comes from the provider client singleton, not from this manager's
                // selection.
                return BrowserProviderClient.getInstance().getNumberOfUnreadTrendingPages();
            }
        });
    }

    /**
     * Returning null supplies no sort clause, since SortType has only NONE.
     */
    @Override
    protected String getSortOrderClause(TrendingManager.SortType aSortType) {
        // no sorting
        return null;
    }

    @Override
    protected ResultSet<TrendingPage> createResultSetFromCursor(Cursor cursor) {
        return new CursorResultSet<TrendingPage>(cursor) {

            @Override
            public TrendingPage getCurrentItem() {
                // Each call builds a new page from the current cursor row, mapping the url column
                // to the link URI and name to the title.
                return new TrendingPage(getString(INDEX_URL), getString(INDEX_NAME), getString(INDEX_SCREENSHOT_URI), getInt(INDEX_VISITS));
            }

        };
    }
}
