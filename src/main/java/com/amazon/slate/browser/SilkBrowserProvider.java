/*
 * Serves a content provider that answers queries and deletions for browser data by making sure the
 * native browser has fully started, then running the work as posted tasks while the calling thread
 * blocks with timeouts. A UriMatcher filled in onCreate routes each URI to a read-only pages
 * SQLite query, favorite bookmarks, most visited sites, favicons or search suggestions, and every
 * other URI goes to the parent provider. initializeBrowserIfNeeded is the shared gate for the
 * bookmark, most visited and favicon paths, which return an empty cursor or 0 when it fails.
 * Latencies and failures go through the tracker and reporter created in onCreate, so onCreate must
 * run before query or delete. Suggestion queries wait on a static latch that a marketplace
 * callback releases after choosing the suggestion engine.
 */
package com.amazon.slate.browser;

import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import androidx.annotation.WorkerThread;

import com.amazon.components.assertion.DCheck;
import com.amazon.experiments.Experiments;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.backup.BackupMetricsReporter;
import com.amazon.slate.backup.BackupMetricsReporter$OptionalMetrics;
import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.bookmark.BookmarkItem;
import com.amazon.slate.browser.bookmark.FavoriteBookmarksTaskProvider;
import com.amazon.slate.browser.favicon.FaviconData;
import com.amazon.slate.browser.favicon.FaviconDataTaskProvider;
import com.amazon.slate.browser.favicon.ThreadLocalLargeIconBridgeFacade;
import com.amazon.slate.content.provider.SynchronousBrowserDataAccessor;
import com.amazon.slate.content.provider.SynchronousBrowserDataAccessor$BrowserDataTaskProvider;
import com.amazon.slate.map.SlateMapClient;
import com.amazon.slate.map.SlateMapClient$MapQueryResultReceiver;
import com.amazon.slate.metrics.ElapsedTimeTracker;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.mostvisited.MostVisitedProvider.MostVisitedSite;
import com.amazon.slate.mostvisited.SynchronousMostVisitedFetcher;
import com.amazon.slate.mostvisited.SynchronousMostVisitedFetcher$ProviderCall;
import com.amazon.slate.mostvisited.SynchronousMostVisitedFetcher$MostVisitedFutureTask;
import com.amazon.slate.partnerbookmarks.SlatePartnerBookmarksReader;
import com.amazon.slate.search.SearchSuggestionsProvider;
import com.amazon.slate.search.SearchSuggestionsProvider$AsynchronousNetworkRequestThread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import org.chromium.base.ContextUtils;
import org.chromium.base.task.PostTask;
import org.chromium.chrome.browser.init.ChromeBrowserInitializer;
import org.chromium.chrome.browser.partnercustomizations.PartnerBrowserCustomizations;
import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.chrome.browser.provider.ChromeBrowserProvider;

/**
 * Silk-specific implementation for a ChromeBrowserProvider. This class provides access to
 * data from the native browser.
 */
public class SilkBrowserProvider extends ChromeBrowserProvider {

    /**
     * Rows are added as title, url, domain in this order in query, so a change here needs a
     * matching change to that addRow.
     */
    public static final String[] MOST_VISITED_COLUMNS =
            new String[] {"title", "url", "domain"};
    /**
     * The last column carries the underlying identifier of each bookmark's mId.
     */
    public static final String[] FAVORITE_BOOKMARKS_COLUMNS =
            new String[] {"title", "url", "domain", "bookmark_id"};
    /**
     * A favicon cursor has at most one row: the PNG bytes of the first result, or null when it has
     * no bitmap, and its fallback color.
     */
    public static final String[] FAVICONS_COLUMNS =
            new String[] {"bitmap_bytes", "fallback_color"};
    /**
     * These are the standard Android SearchManager suggestion column names; the empty cursors
     * built here use them, while populated cursors come from SearchSuggestionsProvider.
     */
    public static final String[] SUGGESTIONS_TABLE_COLUMN_NAMES = {"_id", "suggest_text_1",
        "suggest_text_2", "suggest_text_2_url", "suggest_icon_1", "suggest_intent_action",
        "suggest_intent_data", "suggest_intent_extra_data", "suggest_content_type",
        "suggest_intent_query"};

    // URI match codes.
    private static final int UNIV_SEARCH_SUGGESTIONS = 1;
    /**
     * Each code must stay distinct and differ from UriMatcher.NO_MATCH, which is -1; URIs that
     * match none of them reach the default branches.
     */
    private static final int PAGES = 2;
    private static final int MOST_VISITED = 3;
    private static final int FAVORITE_BOOKMARKS = 4;
    private static final int FAVICONS = 5;

    /**
     * Serializes callers of initializeBrowserIfNeeded so only one init task is posted and waited
     * on at a time; the completion flag is rechecked inside it.
     */
    public final Object mBrowserInitLock = new Object();
    /**
     * Set in onCreate and used only when browser init throws, to write the failure and its elapsed
     * time to disk through its backup reporter.
     */
    public SilkBrowserInitMetricsReporter mBrowserInitMetricsReporter;
    /**
     * Starts empty; until onCreate registers the five paths every URI matches NO_MATCH and goes to
     * the parent provider.
     */
    public final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Created in onCreate; each timeline id it hands out is closed later by
     * recordElapsedTimeForEventInMs, whose callback forwards to mMetricReporter.emitTimedMetric.
     */
    public ElapsedTimeTracker mElapsedTimeTracker;
    /**
     * Prefixed with the provider's name in onCreate; it also counts queries that found no results.
     */
    public MetricReporter mMetricReporter;
    // Read-only connection to the pages database, opened on first use and shared by later queries.
    private SQLiteDatabase mPagesDatabase;

    // CountDownLatch used for blocking any attempt to query for Universal Search suggestions until the MAP client
    // has obtained its initial result for the user's preferred marketplace
    public static final CountDownLatch sMarketplaceLatch = new CountDownLatch(1);

    public SilkBrowserProvider() {
        super("org.chromium.chrome.browser.provider.ChromeBrowserProviderImpl");
    }

    /** @return the URI of the favorite bookmarks that other apps may remove. */
    public static Uri getFavoriteBookmarksContentUri() {
        // The authority and path match the FAVORITE_BOOKMARKS registration in onCreate, so a
        // delete on this URI with a bookmark id as selection removes that bookmark.
        return Uri.parse("content://com.amazon.cloud9/favorite_bookmarks");
    }

    /** @return the URI of the most visited sites that other apps may blacklist. */
    public static Uri getMostVisitedContentUri() {
        // Maps to MOST_VISITED; a delete on this URI with a non-empty selection runs the removal
        // call on the most visited provider.
        return Uri.parse("content://com.amazon.cloud9/most_visited");
    }

    /**
     * Returns the timeout in milliseconds for a browser initialization task.
     *
     * @return the timeout in milliseconds for a browser initialization task.
     */
    public static long getBrowserInitTaskTimeoutInMillis() {
        long timeoutInMillis;
        try {
            // The treatment is a decimal string that defaults to 30000, i.e. 30 seconds; a
            // treatment of "15000" yields 15000 ms, while "abc" makes parseLong throw and the
            // catch below restores 30000.
            String taskTimeoutInMillis =
                    Experiments.getTreatment("SilkBrowserStartupTimeout", Long.toString(30000L));
            timeoutInMillis = Long.parseLong(taskTimeoutInMillis);
        } catch (NumberFormatException e) {
            // Fall back to the default timeout if the treatment isn't a number.
            timeoutInMillis = 30000L;
        }
        return timeoutInMillis;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only MOST_VISITED and FAVORITE_BOOKMARKS are handled here; an empty selection, a failed
        // browser init, a timeout or an exception all end in 0.
        int match = mUriMatcher.match(uri);
        switch (match) {
            case MOST_VISITED:
                // The selection is handed unchanged to the provider call as the thing to remove
                // rather than used as an SQL clause.
                if (!TextUtils.isEmpty(selection)) {
                    long timelineId = mElapsedTimeTracker.startTimelineAndGetId();
                    boolean result = false;
                    if (initializeBrowserIfNeeded()) {
                        SynchronousMostVisitedFetcher sync = SynchronousMostVisitedFetcher.create();
                        // Two timelines run: this one times only the provider removal under the
                        // fetcher's metric names, while timelineId covers the whole delete.
                        long removalTimelineId = sync.mElapsedTimeTracker.startTimelineAndGetId();
                        // The latch goes to the provider call; the removal counts as done only if
                        // the latch reaches zero within the await below.
                        CountDownLatch latch = new CountDownLatch(1);
                        FutureTask<?> removalTask = new SynchronousMostVisitedFetcher$MostVisitedFutureTask(sync.mMostVisitedProvider,
                                new SynchronousMostVisitedFetcher$ProviderCall(
                                        sync, selection, latch, 1));
                        try {
                            // runOrPostTask runs the task inline when already on the target thread
                            // and posts it otherwise; get then waits up to 500 ms and the latch up
                            // to 1000 ms more, so a call can block about 1.5 seconds.
                            PostTask.runOrPostTask(7, removalTask);
                            removalTask.get(500L, TimeUnit.MILLISECONDS);
                            if (latch.await(1000L, TimeUnit.MILLISECONDS)) {
                                sync.mElapsedTimeTracker.recordElapsedTimeForEventInMs(removalTimelineId,
                                        SynchronousMostVisitedFetcher.getEventPrefixedMetric(
                                                "Removal", "Latency"));
                                result = true;
                            } else {
                                sync.mMetricReporter.emitMetric(1,
                                        SynchronousMostVisitedFetcher.getEventPrefixedMetric(
                                                "Removal", "LatchTimeout"));
                            }
                        } catch (ExecutionException | InterruptedException | TimeoutException e) {
                            // cancel(false) does not interrupt a running task, it only keeps a
                            // still-queued one from starting; the exception's simple class name
                            // becomes the metric suffix, so each exception type gets its own
                            // counter.
                            removalTask.cancel(false);
                            sync.mMetricReporter.emitMetric(1,
                                    SynchronousMostVisitedFetcher.getEventPrefixedMetric(
                                            "Removal", e.getClass().getSimpleName()));
                        }
                        // Recorded for success and failure alike, but only once the browser
                        // initialized; a failed init returns 0 with no latency.
                        mElapsedTimeTracker.recordElapsedTimeForEventInMs(
                                timelineId, "MostVisitedBlacklist.Latency");
                        // Most visited removal reports at most one row: 1 when the latch opened in
                        // time, else 0.
                        return result ? 1 : 0;
                    }
                    return 0;
                } else {
                    return 0;
                }

            case FAVORITE_BOOKMARKS:
                if (!TextUtils.isEmpty(selection)) {
                    long timelineId = mElapsedTimeTracker.startTimelineAndGetId();
                    int result = 0;
                    // The selection is parsed as a bookmark id; when it equals the extensions root
                    // id the item keeps its default id instead.
                    BookmarkId bookmarkId = BookmarkId.getFromString(selection);
                    BookmarkItem bookmark = new BookmarkItem();
                    if (!BookmarkId.EXTENSIONS_ROOT_ID.equals(bookmarkId)) {
                        bookmark.mId = bookmarkId;
                    }
                    if (initializeBrowserIfNeeded()) {
                        // A new accessor per call; its task provider builds the removal task, the
                        // cleanup task and the removal count used below.
                        SynchronousBrowserDataAccessor favoriteBookmarksWriter =
                                SynchronousBrowserDataAccessor.createWithTaskProvider(
                                        FavoriteBookmarksTaskProvider.create());
                        SynchronousBrowserDataAccessor$BrowserDataTaskProvider taskProvider =
                                favoriteBookmarksWriter.mBrowserDataTaskProvider;
                        long removalTimelineId =
                                favoriteBookmarksWriter.mElapsedTimeTracker.startTimelineAndGetId();
                        CountDownLatch latch = new CountDownLatch(1);
                        FutureTask<?> removalTask = taskProvider.removeDataTask(latch, bookmark);
                        try {
                            // Unlike the most visited path, both waits come from the accessor: the
                            // task timeout from its runner and the latch wait from the task
                            // provider.
                            PostTask.runOrPostTask(7, removalTask);
                            removalTask.get(favoriteBookmarksWriter.mTaskRunner.mTaskTimeoutMs,
                                    TimeUnit.MILLISECONDS);
                            if (latch.await(taskProvider.getAsyncTaskWaitTimeMs(),
                                    TimeUnit.MILLISECONDS)) {
                                // The cleanup task is posted on every outcome, success, latch
                                // timeout or exception, so each removal attempt is followed by
                                // exactly one cleanup.
                                PostTask.runOrPostTask(7, taskProvider.getCleanupTask());
                                favoriteBookmarksWriter.mElapsedTimeTracker.recordElapsedTimeForEventInMs(
                                        removalTimelineId,
                                        favoriteBookmarksWriter.getEventPrefixedMetric("Removal", "Latency"));
                                // The count is read from the task provider only after the latch
                                // opened; on a timeout or exception result stays 0.
                                result = taskProvider.getResultsFromLastRemovalTask();
                            } else {
                                favoriteBookmarksWriter.mMetricReporter.emitMetric(1,
                                        favoriteBookmarksWriter.getEventPrefixedMetric(
                                                "Removal", "LatchTimeout"));
                                PostTask.runOrPostTask(7, taskProvider.getCleanupTask());
                            }
                        } catch (ExecutionException | InterruptedException | TimeoutException e) {
                            removalTask.cancel(false);
                            favoriteBookmarksWriter.mMetricReporter.emitMetric(1,
                                    favoriteBookmarksWriter.getEventPrefixedMetric(
                                            "Removal", e.getClass().getSimpleName()));
                            PostTask.runOrPostTask(7, taskProvider.getCleanupTask());
                        }
                        mElapsedTimeTracker.recordElapsedTimeForEventInMs(
                                timelineId, "FavoriteBookmarksDelete.Latency");
                        return result;
                    }
                    return 0;
                } else {
                    return 0;
                }

            default:
                // The parent's result is not passed on; 0 is returned for every other URI.
                super.delete(uri, selection, selectionArgs);
                return 0;
        }
    }

    /**
     * Method to initialize the browser and all subsystems if needed. It is thread-safe and
     * posts the initialization as a task, waiting for it with a timeout.
     *
     * @return whether native was initialized successfully.
     */
    @WorkerThread
    public final boolean initializeBrowserIfNeeded() {
        // Fast path without the lock: once full init is complete, callers return at once.
        if (ChromeBrowserInitializer.sChromeBrowserInitializer.mFullBrowserInitializationComplete) {
            return true;
        }
        synchronized (mBrowserInitLock) {
            // Rechecked under the lock because another caller may have finished init while this
            // one was waiting for it.
            if (ChromeBrowserInitializer.sChromeBrowserInitializer.mFullBrowserInitializationComplete) {
                return true;
            }
            long timelineId = mElapsedTimeTracker.startTimelineAndGetId();
            // The init body runs as a posted task, so native startup happens on the task's thread
            // while this worker thread blocks on get.
            FutureTask<Boolean> browserInit = new FutureTask<>(() -> {
                // The browser may have finished initializing before this task ran.
                ChromeBrowserInitializer initializer = ChromeBrowserInitializer.sChromeBrowserInitializer;
                if (initializer.mFullBrowserInitializationComplete) {
                    return true;
                }
                // Startup runs synchronously; success is read back from the completion flag rather
                // than from a return value.
                initializer.handleSynchronousStartupInternal(
                        /* isAsync= */ false);
                boolean result = initializer.mFullBrowserInitializationComplete;

                // On success partner bookmarks are read with the last used regular profile; with
                // no context this step is skipped and init still counts as successful.
                if (result) {
                    Context context = getContext();
                    if (context != null) {
                        new SlatePartnerBookmarksReader(context.getApplicationContext(),
                                ProfileManager.getLastUsedRegularProfile(),
                                PartnerBrowserCustomizations.getInstance())
                                .onBookmarksRead();
                    }
                }

                return result;
            });

            // The lock stays held for the whole timed wait, 30000 ms by default, so concurrent
            // callers queue behind it and then take the fast path if init finished.
            PostTask.runOrPostTask(7, browserInit);
            Exception failure;
            try {
                boolean result = browserInit.get(getBrowserInitTaskTimeoutInMillis(),
                        TimeUnit.MILLISECONDS);
                // Latency is recorded only for success; a task that ran but returned false yields
                // false with no metric and no disk record.
                if (result) {
                    mElapsedTimeTracker.recordElapsedTimeForEventInMs(
                            timelineId, "BrowserInitTask.Latency");
                }

                return result;
            } catch (ExecutionException e) {
                failure = e;
            } catch (InterruptedException e) {
                failure = e;
            } catch (TimeoutException e) {
                failure = e;
            }
            // Reached only after an exception; cancel(false) lets a running init finish, so the
            // browser may still complete later and later calls then see the flag.
            browserInit.cancel(false);
            Log.e("cr_SilkBrowserProvider", "Failed to initialize native browser.", failure);
            // getElapsedTimeInMillis returns a Long; when it is null nothing is written to disk.
            Long timeElapsedInMillis =
                    mElapsedTimeTracker.getElapsedTimeInMillis(timelineId);
            if (timeElapsedInMillis != null) {
                // The disk record carries an operation-failed marker along with the elapsed time.
                BackupMetricsReporter$OptionalMetrics optionalMetrics = new BackupMetricsReporter$OptionalMetrics();
                optionalMetrics.addOperationFailedMetric();
                mBrowserInitMetricsReporter.mBackupMetricsReporter.recordToDisk(
                        "SilkBrowserProviderInitializeBrowser",
                        timeElapsedInMillis, optionalMetrics);
            }
            return false;
        }
    }

    @Override
    public final boolean onCreate() {
        // getContext is non-null during onCreate, and the application context must be a
        // TabletSlateApplication for the cast below or a ClassCastException ends onCreate.
        Context appContext = getContext().getApplicationContext();
        mMetricReporter = MetricReporter.withPrefixes("SilkBrowserProvider");
        // The lambda reads mMetricReporter each time a timeline is recorded, so the reporter must
        // be set before any timeline ends.
        mElapsedTimeTracker = ElapsedTimeTracker.withNsPrecision(
                (startTimeNs, metricName) ->
                        mMetricReporter.emitTimedMetric(startTimeNs, metricName));
        // The init metrics reporter wraps a new backup reporter, through which
        // initializeBrowserIfNeeded writes init failures.
        SilkBrowserInitMetricsReporter metricsReporter =
                new SilkBrowserInitMetricsReporter();
        BackupMetricsReporter backupMetricsReporter = new BackupMetricsReporter();
        metricsReporter.mBackupMetricsReporter = backupMetricsReporter;
        mBrowserInitMetricsReporter = metricsReporter;

        ((TabletSlateApplication) appContext).postCommandLineInit();

        // Initiate MAP query & register listener on the client to wait for preferred marketplace to be reported
        SlateMapClient mapClient;
        // The marketplace lookup is asynchronous; its onResult later releases sMarketplaceLatch,
        // on which suggestion queries wait up to 2 seconds.
        mapClient = new SlateMapClient();
        SlateMapClient$MapQueryResultReceiver marketplaceReceiver = new SlateMapClient$MapQueryResultReceiver() {
            @Override
            public void onResult(String preferredMarketplaceId) {
                // Switch the suggestions engine for this marketplace, then unblock any incoming queries
                if("AAHKV2X7AFYLW".equals(preferredMarketplaceId)) {
                    sSuggestionsSearchEngine = 2;
                }

                // Counting down a latch already at zero does nothing, so repeated results have no
                // further effect.
                sMarketplaceLatch.countDown();
            }
        };
        mapClient.getPreferredMarketplace(marketplaceReceiver);

        // All paths share one authority and use no wildcards, so a URI with extra path segments
        // gets NO_MATCH and goes to the parent.
        mUriMatcher.addURI("com.amazon.cloud9", "search_suggest_query", UNIV_SEARCH_SUGGESTIONS);
        mUriMatcher.addURI("com.amazon.cloud9", "pages", PAGES);
        mUriMatcher.addURI("com.amazon.cloud9", "most_visited", MOST_VISITED);
        mUriMatcher.addURI("com.amazon.cloud9", "favorite_bookmarks", FAVORITE_BOOKMARKS);
        mUriMatcher.addURI("com.amazon.cloud9", "favicons", FAVICONS);

        return true;
    }

    @Override
    public final Cursor query(Uri url, String[] projectionIn, String selection, String[] selectionArgs,
            String sortOrder) {
        // Delegates with a null cancellation signal; only the suggestions path uses the signal.
        return query(url, projectionIn, selection, selectionArgs, sortOrder, null);
    }

    @Override
    public final Cursor query(Uri url, String[] projectionIn, String selection, String[] selectionArgs,
            String sortOrder, CancellationSignal cancellationSignal) {
        int match = mUriMatcher.match(url);
        String query;
        switch (match) {
            case PAGES:
                SQLiteDatabase db = null;
                try {
                    // The database is opened read-only once and reused, and an open or query
                    // failure is caught and ends in a null result.
                    synchronized (this) {
                        // Reopened when never opened or closed since; the lock on this keeps two
                        // callers from opening it at once.
                        if (mPagesDatabase == null || !mPagesDatabase.isOpen()) {
                            mPagesDatabase = SQLiteDatabase.openDatabase(getContext().getDatabasePath(
                                    "browser.db").getAbsolutePath(), null,
                                    SQLiteDatabase.OPEN_READONLY);
                        }
                        db = mPagesDatabase;
                    }
                    SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
                    queryBuilder.setTables("pages");
                    // Strict mode, plus strict grammar where the platform offers it from Q on,
                    // makes the builder check the caller's projection and selection before running
                    // them.
                    queryBuilder.setStrict(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        queryBuilder.setStrictGrammar(true);
                    }
                    // No grouping, having or sort order is applied, so sortOrder is ignored on
                    // this path and the cursor is returned open.
                    return queryBuilder.query(db, projectionIn, selection,
                            selectionArgs, null, null, null);
                } catch (SQLException e) {
                    Log.w("cr_SilkBrowserProvider",
                            "Could not open database connection to SQL database.");
                }
                // A failed open or query falls through to the null return at the end of the
                // method.
                break;

            case FAVORITE_BOOKMARKS:
                // Total latency is recorded only when init succeeds; otherwise the empty cursor is
                // returned without it.
                long timelineId = mElapsedTimeTracker.startTimelineAndGetId();
                MatrixCursor resultCursor = new MatrixCursor(FAVORITE_BOOKMARKS_COLUMNS);
                if (initializeBrowserIfNeeded()) {
                    SynchronousBrowserDataAccessor favoriteBookmarksReader =
                            SynchronousBrowserDataAccessor.createWithTaskProvider(
                                    FavoriteBookmarksTaskProvider.create());
                    List<BookmarkItem> bookmarks;
                    // retrieveData blocks this thread until the favorites arrive or the accessor
                    // gives up; null and empty both count as no results.
                    bookmarks = favoriteBookmarksReader.retrieveData();
                    if (bookmarks == null || bookmarks.isEmpty()) {
                        mMetricReporter.emitMetric(1, "FavoriteBookmarksQuery.NoResults");
                    } else {
                        for (BookmarkItem bookmarkItem : bookmarks) {
                            String domain = "";
                            // Do not attempt to populate the domain column if the URL is null or invalid.
                            if(URLUtil.isValidUrl(bookmarkItem.mUrl)) {
                                domain = Uri.parse(bookmarkItem.mUrl).getHost();
                            }

                            // Each item's mId must be non-null here, since its underlying
                            // identifier fills the bookmark_id column.
                            resultCursor.addRow(new Object[] {
                                        bookmarkItem.mTitle,
                                        bookmarkItem.mUrl,
                                        domain,
                                        bookmarkItem.mId.mUnderlyingIdentifier
                            });
                        }
                    }
                    mElapsedTimeTracker.recordElapsedTimeForEventInMs(
                            timelineId, "FavoriteBookmarksQuery.Latency");
                }
                return resultCursor;

            case MOST_VISITED:
                timelineId = mElapsedTimeTracker.startTimelineAndGetId();
                resultCursor = new MatrixCursor(MOST_VISITED_COLUMNS);
                // Starts empty so a timeout or exception below leaves the cursor without rows.
                List<MostVisitedSite> mostVisited = Collections.emptyList();
                if (initializeBrowserIfNeeded()) {
                    SynchronousMostVisitedFetcher fetcher = SynchronousMostVisitedFetcher.create();
                    long retrievalTimelineId = fetcher.mElapsedTimeTracker.startTimelineAndGetId();
                    CountDownLatch latch = new CountDownLatch(1);
                    // The provider call fills this reference; it is read only after the latch
                    // opened, otherwise the empty default stays in use.
                    AtomicReference<List<MostVisitedSite>> sitesReference =
                            new AtomicReference<>(new ArrayList<>());
                    FutureTask<?> retrievalTask = new SynchronousMostVisitedFetcher$MostVisitedFutureTask(fetcher.mMostVisitedProvider,
                            new SynchronousMostVisitedFetcher$ProviderCall(
                                    fetcher, sitesReference, latch, 0));
                    try {
                        PostTask.runOrPostTask(7, retrievalTask);
                        // Same bounds as removal: up to 500 ms for the task and 1000 ms for the
                        // latch.
                        retrievalTask.get(500L, TimeUnit.MILLISECONDS);
                        if (latch.await(1000L, TimeUnit.MILLISECONDS)) {
                            fetcher.mElapsedTimeTracker.recordElapsedTimeForEventInMs(retrievalTimelineId,
                                    SynchronousMostVisitedFetcher.getEventPrefixedMetric(
                                            "Retrieval", "Latency"));
                            mostVisited = sitesReference.get();
                        } else {
                            fetcher.mMetricReporter.emitMetric(1,
                                    SynchronousMostVisitedFetcher.getEventPrefixedMetric(
                                            "Retrieval", "LatchTimeout"));
                        }
                    } catch (ExecutionException | InterruptedException | TimeoutException e) {
                        retrievalTask.cancel(false);
                        fetcher.mMetricReporter.emitMetric(1,
                                SynchronousMostVisitedFetcher.getEventPrefixedMetric(
                                        "Retrieval", e.getClass().getSimpleName()));
                    }
                    // Null and empty both emit NoResults, and the total latency below is recorded
                    // either way.
                    if (mostVisited == null || mostVisited.isEmpty()) {
                        mMetricReporter.emitMetric(1, "MostVisitedQuery.NoResults");
                    } else {
                        for (MostVisitedSite site : mostVisited) {
                            resultCursor.addRow(
                                    new Object[] {site.mTitle, site.mUrl, site.mDomain});
                        }
                    }
                    mElapsedTimeTracker.recordElapsedTimeForEventInMs(
                            timelineId, "MostVisitedQuery.Latency");
                }
                return resultCursor;

            case FAVICONS:
                timelineId = mElapsedTimeTracker.startTimelineAndGetId();
                resultCursor = new MatrixCursor(FAVICONS_COLUMNS);
                // The selection holds the page URL whose favicon is wanted; an empty one is
                // logged, reported through DCheck and answered with an empty cursor without
                // starting the browser.
                if (TextUtils.isEmpty(selection)) {
                    String errorMessage =
                            "Attempted to query for favicons with empty URL.";
                    Log.e("cr_SilkBrowserProvider", errorMessage);
                    DCheck.logException(errorMessage);
                    return resultCursor;
                }

                List<FaviconData> faviconResultList = null;
                if (initializeBrowserIfNeeded()) {
                    // A new task provider per query, built for this URL with a thread-local large
                    // icon bridge and its own metric prefix.
                    SynchronousBrowserDataAccessor faviconReader =
                            SynchronousBrowserDataAccessor.createWithTaskProvider(
                                    new FaviconDataTaskProvider(ContextUtils.sApplicationContext,
                                            new ThreadLocalLargeIconBridgeFacade(), selection,
                                            MetricReporter.withPrefixes("FaviconDataTasks")));
                    faviconResultList = faviconReader.retrieveData();
                    if (faviconResultList == null || faviconResultList.isEmpty()) {
                        mMetricReporter.emitMetric(1, "FaviconsQuery.NoResults");
                    } else {
                        // Only the first result is used, so the cursor gets at most one row.
                        FaviconData favicon = faviconResultList.get(0);
                        byte[] bitmapBytes = null;
                        if (favicon.mBitmap != null) {
                            ByteArrayOutputStream stream = null;
                            try {
                                stream = new ByteArrayOutputStream();
                                // PNG is lossless, so the quality value of 100 does not change the
                                // output; the bytes fill the bitmap_bytes column.
                                favicon.mBitmap.compress(
                                        Bitmap.CompressFormat.PNG, 100, stream);
                                bitmapBytes = stream.toByteArray();
                            } finally {
                                // Closing a ByteArrayOutputStream has no effect, so the catch
                                // exists only for the checked IOException.
                                if (stream != null) {
                                    try {
                                        stream.close();
                                    } catch (IOException e) {
                                        String errorMessage = "Couldn't close byte stream.";
                                        DCheck.logException(errorMessage);
                                    }
                                }
                            }
                        }
                        resultCursor.addRow(
                                new Object[] {
                                    bitmapBytes,
                                    favicon.mFallbackColor
                                }
                        );
                        // Unlike the other paths, latency here is recorded only when a favicon row
                        // was added.
                        mElapsedTimeTracker.recordElapsedTimeForEventInMs(
                                timelineId, "FaviconsQuery.Latency");
                    }
                }
                return resultCursor;

            case UNIV_SEARCH_SUGGESTIONS:
                // The search text is the first selection argument; with none the query counts as
                // empty.
                query = selectionArgs != null && selectionArgs.length >= 1 ? selectionArgs[0] : "";
                // Treat the cold start marker as an empty query
                boolean isColdStart = false;
                if ("usearch cold start".equals(query) ) {
                    query = "";
                }
                // Only the first empty query in the process is a cold start; later empty queries
                // return an empty cursor right away.
                if (TextUtils.isEmpty(query)) {
                    if (sUniversalSearchWarmedUp) {
                        return new MatrixCursor(SUGGESTIONS_TABLE_COLUMN_NAMES);
                    }
                    sUniversalSearchWarmedUp = true;
                    isColdStart = true;
                }
                String callingPackage = getCallingPackage();
                // Only this calling package is flagged as unified search, and the flag is passed
                // to querySuggestions.
                boolean isUnifiedSearch = callingPackage != null
                        && callingPackage.equals("com.amazon.kindle.unifiedSearch");

                // The limit query parameter defaults to 10: "?limit=5" gives 5, "?limit=0" returns
                // null, a negative value throws, and a non-numeric one throws
                // NumberFormatException from parseInt.
                int limit = 10;
                String limitUri = url.getQueryParameter("limit");
                if (limitUri != null) {
                    limit = Integer.parseInt(limitUri);
                }
                if (limit == 0) {
                    return null;
                } else if (limit < 0) {
                    throw new IllegalArgumentException(
                            "Suggestions limit must be >= 0: " + limit);
                }

                // Wait up to 2 seconds for the marketplace query to finish up so we've got an accurate search engine selection
                try {
                    // The await returns after 2 seconds without a marketplace result and at once
                    // after the first one; either way the engine value current at that point is
                    // used.
                    sMarketplaceLatch.await(2, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // If interrupted, proceed with the currently selected search suggestions engine.
                }
                // We have either received the MAP response or stopped waiting, so get the engine now
                SearchSuggestionsProvider provider = new SearchSuggestionsProvider(sSuggestionsSearchEngine);

                // A cold start only warms the provider with a request for an empty query on a new
                // thread and returns an empty cursor without waiting for it.
                if (isColdStart) {
                    String suggestionSearchUrl = provider.constructSuggestionSearchUrl("");
                    new SearchSuggestionsProvider$AsynchronousNetworkRequestThread(provider,
                            suggestionSearchUrl, provider.mResponseLatch).start();
                    return new MatrixCursor(SUGGESTIONS_TABLE_COLUMN_NAMES);
                }

                // The cancellation signal goes to the provider; a non-null cursor is tied to the
                // request URI so its observers can be told of changes.
                Cursor restOfTheOwl = provider.querySuggestions(query, isUnifiedSearch, limit, cancellationSignal);
                if (restOfTheOwl != null) {
                    restOfTheOwl.setNotificationUri(getContext().getContentResolver(), url);
                }
                return restOfTheOwl;

            default:
                // Unmatched URIs go to the parent's five-argument query, so the cancellation
                // signal is not passed on.
                return super.query(url, projectionIn, selection, selectionArgs, sortOrder);
        }

        // Reached only from the pages path after an SQLException.
        return null;
    }

    /**
     * Static, so the warm-up state is shared by every instance in the process and is never reset
     * here.
     */
    public static boolean sUniversalSearchWarmedUp;


    /**
     * The default engine is 1; the marketplace callback may set it to 2, and each suggestion query
     * reads it after the latch wait.
     */
    public static int sSuggestionsSearchEngine = 1;
}
