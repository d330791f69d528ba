/*
 * Supplies FutureTasks that read or delete bookmarks in the pinned-sites favorites folder. Each
 * task is meant for the UI thread; it stores a new ChromiumBookmarkModelAdapter in the shared
 * mBookmarkModel field and does its work inside that model's load callback. The callback publishes
 * the outcome to an AtomicReference and then counts down the caller's latch, so the waiting side
 * can read the result through the getResultsFrom methods. The cleanup task destroys and clears
 * that model, and the load callbacks check for a cleared model before using it.
 */
package com.amazon.slate.browser.bookmark;

import androidx.annotation.VisibleForTesting;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.content.provider.SynchronousBrowserDataAccessor$BrowserDataTaskProvider;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.mostvisited.PinnedSitesProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.chromium.base.ThreadUtils;

/** Favorite bookmarks task provider */
public final class FavoriteBookmarksTaskProvider
        implements SynchronousBrowserDataAccessor$BrowserDataTaskProvider {
    /**
     * Upper bound on how many favorites one retrieval publishes; larger folders are cut to their
     * first 25 entries.
     */
    @VisibleForTesting static final int MAX_BROWSER_FAVORITES = 25;

    @VisibleForTesting
    static final long ASYNC_TASK_WAIT_TIME_MS = TimeUnit.SECONDS.toMillis(1L);

    /**
     * Set inside the retrieval load callback and read back by getResultsFromLastRetrievalTask. It
     * stays null until a retrieval has published.
     */
    public final AtomicReference<List> mLastRetrievalTaskResults;
    /**
     * Set inside the removal load callback to 1 after a delete and to 0 otherwise; it is null
     * until a removal callback has run.
     */
    public final AtomicReference<Integer> mLastRemovalTaskResults;
    public final MetricReporter mMetricReporter;
    /**
     * Replaced by each retrieval or removal task and destroyed by the cleanup task; every access
     * is inside a task that asserts it is on the UI thread.
     */
    public ChromiumBookmarkModelAdapter mBookmarkModel;

    public FavoriteBookmarksTaskProvider(
            final AtomicReference<List> lastRetrievalTaskResults,
            final AtomicReference<Integer> lastRemovalTaskResults,
            final MetricReporter metricReporter,
            final FavoriteBookmarksTaskProvider$DefaultModelProvider defaultModelProvider) {
        mLastRetrievalTaskResults = lastRetrievalTaskResults;
        mLastRemovalTaskResults = lastRemovalTaskResults;
        mMetricReporter = metricReporter;
    }

    /**
     * Builds a provider with empty result holders and a metric reporter prefixed for these tasks.
     */
    public static FavoriteBookmarksTaskProvider create() {
        return new FavoriteBookmarksTaskProvider(
                new AtomicReference<>(),
                new AtomicReference<>(),
                MetricReporter.withPrefixes("FavoriteBookmarksTasks"),
                new FavoriteBookmarksTaskProvider$DefaultModelProvider());
    }

    @Override
    public String getMetricsPrefix() {
        return "FavoriteBookmarks";
    }

    @Override
    public long getSyncedTaskRunTimeoutMs() {
        // The synced-task run timeout reported to the caller is 500 ms.
        return 500L;
    }

    @Override
    public long getAsyncTaskWaitTimeMs() {
        return ASYNC_TASK_WAIT_TIME_MS;
    }

    @Override
    public FutureTask getCleanupTask() {
        return new FutureTask(
                () -> {
                    assertOnUiThread();
                    // Cleaning up when no model exists, for example twice in a row, does nothing.
                    if (mBookmarkModel == null) {
                        return null;
                    }
                    mBookmarkModel.destroy();
                    // Clearing the field lets a load callback that fires later see that cleanup
                    // already happened.
                    mBookmarkModel = null;
                    return null;
                });
    }

    @Override
    public List getResultsFromLastRetrievalTask() {
        return mLastRetrievalTaskResults.get();
    }

    @Override
    public int getResultsFromLastRemovalTask() {
        return mLastRemovalTaskResults.get();
    }

    @Override
    public FutureTask getBrowserDataRetrievalTask(final CountDownLatch latch) {
        return new FutureTask(
                () -> {
                    assertOnUiThread();
                    // Each retrieval starts from a new model, and results arrive only once its
                    // load callback fires.
                    mBookmarkModel = new ChromiumBookmarkModelAdapter();
                    final AtomicReference<List> lastRetrievalTaskResults =
                            mLastRetrievalTaskResults;
                    mBookmarkModel.load(
                            () -> {
                                assertOnUiThread();
                                // Returns without publishing anything when the cleanup task has
                                // already cleared the model.
                                if (mBookmarkModel == null) {
                                    return;
                                }

                                // The FavoritesModel resolves the folder id at once only if the
                                // pinned-sites provider is already ready; otherwise mFolderId
                                // stays null and the empty-result branch below runs.
                                FavoritesModel model = new FavoritesModel();
                                // Make sure the shared pinned sites provider is initialized.
                                if (PinnedSitesProvider.sProvider == null) {
                                    PinnedSitesProvider.sProvider =
                                            PinnedSitesProvider.getInitializedProvider();
                                }
                                if (model.mFolderId != null) {
                                    ArrayList bookmarks =
                                            mBookmarkModel.getBookmarksForFolder(
                                                    model.mFolderId);
                                    // For example, a folder with 40 bookmarks publishes its first
                                    // 25 and one with 10 publishes all 10. subList yields a view
                                    // backed by the fetched list.
                                    lastRetrievalTaskResults.set(
                                            bookmarks.subList(
                                                    0, Math.min(MAX_BROWSER_FAVORITES, bookmarks.size())));
                                } else {
                                    lastRetrievalTaskResults.set(new ArrayList());
                                    // Still publishes an empty list, so readers of a completed
                                    // retrieval get a non-null result, and counts the
                                    // unresolved-folder case.
                                    mMetricReporter.emitMetric(1, "FolderNotInited");
                                }
                                // Detaches the temporary FavoritesModel in case it is still
                                // registered, which happens when the provider was not ready at
                                // construction.
                                model.mPinnedSitesProvider.mObservers.removeObserver(model);
                                // Released only after the result is set, so the waiter never reads
                                // a stale value from this run.
                                latch.countDown();
                            });
                    return null;
                });
    }

    @Override
    public FutureTask removeDataTask(final CountDownLatch latch, final BookmarkItem item) {
        return new FutureTask(
                () -> {
                    assertOnUiThread();
                    // A removal also loads its own new model and does all of its work inside the
                    // load callback.
                    mBookmarkModel = new ChromiumBookmarkModelAdapter();
                    final MetricReporter metricReporter = mMetricReporter;
                    final AtomicReference<Integer> lastRemovalTaskResults = mLastRemovalTaskResults;
                    mBookmarkModel.load(
                            () -> {
                                assertOnUiThread();
                                // Defaults to 0 so that every path, including a missing model or
                                // an unknown id, reports no removal.
                                lastRemovalTaskResults.set(0);
                                BookmarkId id = item.mId;
                                // If the model was cleared or the id is unknown, no metric is
                                // emitted and only the latch is released.
                                if (mBookmarkModel != null && mBookmarkModel.doesBookmarkExist(id)) {
                                    FavoritesModel model = new FavoritesModel();
                                    // Make sure the shared pinned sites provider is initialized.
                                    if (PinnedSitesProvider.sProvider == null) {
                                        PinnedSitesProvider.sProvider =
                                                PinnedSitesProvider.getInitializedProvider();
                                    }
                                    BookmarkId folderId = model.mFolderId;
                                    BookmarkItem bookmark = mBookmarkModel.getBookmarkById(id);
                                    // The checks run in order: an unresolved folder first, then
                                    // whether the bookmark exists, the provider is ready, and the
                                    // bookmark's parent is the favorites folder. Only a direct
                                    // child of that folder is deleted.
                                    if (folderId == null) {
                                        metricReporter.emitMetric(1, "FolderNotInited");
                                    } else if (bookmark == null
                                            || bookmark.mParentId == null
                                            || !model.mPinnedSitesProvider.isReadyToUse()
                                            || !bookmark.mParentId.equals(model.mFolderId)) {
                                        metricReporter.emitMetric(1, "NotFavoriteBookmark");
                                    } else {
                                        mBookmarkModel.deleteBookmark(id);
                                        // 1 signals that a favorite was deleted.
                                        lastRemovalTaskResults.set(1);
                                        metricReporter.emitMetric(1, "RemoveFavoriteBookmark");
                                    }

                                    model.mPinnedSitesProvider.mObservers.removeObserver(model);
                                }
                                // Counted down on every path after the load, so the waiter is
                                // released even when nothing was deleted.
                                latch.countDown();
                            });
                    return null;
                });
    }

    /**
     * Flags through DCheck.logException any call made off the UI thread, where the bookmark model
     * is meant to be used.
     */
    public static void assertOnUiThread() {
        if (!ThreadUtils.runningOnUiThread()) {
            DCheck.logException("BookmarkModel is restricted to UI thread.");
        }
    }
}
