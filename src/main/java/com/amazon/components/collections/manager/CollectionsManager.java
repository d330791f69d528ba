package com.amazon.components.collections.manager;

import android.content.Context;


import com.amazon.components.collections.category.AutoCategoryManager;
import com.amazon.components.collections.category.AutoCategoryManagerTokenCallback;
import com.amazon.components.collections.category.AutoCategoryManager$CategoryResponseCallback;
import com.amazon.components.collections.category.CollectionsCategory;
import com.amazon.components.collections.events.EventBus;
import com.amazon.components.collections.model.CollectablePage;
import com.amazon.components.collections.model.storage.CollectionCompoundDao_Impl;
import com.amazon.components.collections.model.storage.CollectionDao_Impl;
import com.amazon.components.collections.model.storage.CollectionPageDao_Impl;
import com.amazon.components.collections.model.storage.CollectionsDatabase;
import com.amazon.components.collections.model.storage.CollectionsRepo;
import com.amazon.components.collections.model.storage.CollectionsRepoTaskRunnable;
import com.amazon.components.collections.model.storage.CollectionsRepoExecutor;
import com.amazon.components.collections.model.storage.DeleteCollectionOperation;
import com.amazon.components.collections.utils.CollectionsOperationExecutorAdapter;
import com.amazon.components.collections.utils.OperationRunnable;
import com.amazon.components.collections.utils.ThreadUtils$UiThreadExecutor;
import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.slate.collections.SlateCollectionsGalleryPresenter;

import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.tab.Tab;

/**
 * The {@link CollectionsManager} acts as the layer being called by other components of
 * Collections.
 *
 * <p>{@link CollectionsManager} interacts and propagates the calls to {@link AutoCategoryManager}
 * and {@link CollectionsRepo} for categorization and persistence.
 */
public final class CollectionsManager {
    /**
     * Process-wide instance. It is filled on the first getInstance call and is never cleared here.
     */
    public static Optional<CollectionsManager> sInstance = Optional.empty();

    /**
     * The constructor does not set this. While it is null, categorizeTab records its request
     * metric and does nothing else.
     */
    public AutoCategoryManager mAutoCategoryManager;

    /** Gallery presenter refreshed after the repository is updated. */
    public SlateCollectionsGalleryPresenter mGalleryUpdateListener;

    /** Persistence layer Database for Collections and pages. */
    public final CollectionsRepo mCollectionsRepo;

    /**
     * Empty after construction. The delete, move, pin and close callbacks report failure until an
     * event bus is supplied.
     */
    public Optional<EventBus> mEventBusOptional;

    /**
     * Holds a SlateCollectionsDetailPresenter when present. It is empty after construction, so
     * notifyGalleryAndDetailViewOfUpdate skips the detail refresh until it is set.
     */
    public Optional mDetailSectionsUpdateListener;

    /** Converts a duration in nanoseconds to milliseconds. */
    public static long _$$Nest$mconvertToMs(CollectionsManager manager, long nanos) {
        // Integer division truncates, so 1,999,999 ns gives 1 ms.
        return nanos / 1000000L;
    }

    /**
     * The repository is fixed for the lifetime of the instance. The category manager and gallery
     * listener are left unset here.
     */
    public CollectionsManager(final CollectionsRepo collectionsRepo) {
        mCollectionsRepo = collectionsRepo;

        mEventBusOptional = Optional.empty();
        mDetailSectionsUpdateListener = Optional.empty();
    }

    /**
     * Singleton getOrCreate method to obtain an instance of {@link CollectionsManager}.
     *
     * <p>Creates the shared {@link CollectionsRepo} first if it does not exist yet.
     *
     * @param context The context used to open the database.
     * @return The instance of {@link CollectionsManager}.
     */
    public static CollectionsManager getInstance(final Context context) {
        // Only the first call builds the instance. Later calls return it and ignore the context.
        if (!sInstance.isPresent()) {
            // An existing shared repository is reused, so every user of the repo shares one
            // database and one set of executors.
            if (!CollectionsRepo.sInstance.isPresent()) {
                // The same cached pool and UI-thread executor are handed both to the repository
                // and to the operation adapter.
                ExecutorService executorService = Executors.newCachedThreadPool();
                ThreadUtils$UiThreadExecutor uiThreadExecutor = ThreadUtils$UiThreadExecutor.INSTANCE;
                // The repo executor is built only once, from the three DAOs. If it already exists,
                // its DAOs are kept whatever context is passed now.
                if (CollectionsRepoExecutor.sInstance == null) {
                    CollectionsDatabase database = CollectionsDatabase.getInstance(context);
                    CollectionDao_Impl collectionDao = database.collectionDao();
                    CollectionPageDao_Impl collectionPageDao = database.collectionPageDao();
                    CollectionCompoundDao_Impl collectionCompoundDao = database.collectionCompoundDao();
                    CollectionsRepoExecutor.sInstance =
                            new CollectionsRepoExecutor(collectionDao, collectionPageDao, collectionCompoundDao);
                }
                CollectionsRepoExecutor repoExecutor = CollectionsRepoExecutor.sInstance;
                CollectionsDatabase database = CollectionsDatabase.getInstance(context);
                CollectionsOperationExecutorAdapter adapter =
                        new CollectionsOperationExecutorAdapter(executorService, uiThreadExecutor);
                CollectionsRepo.sInstance = Optional.of(new CollectionsRepo(repoExecutor, database,
                        executorService, uiThreadExecutor, adapter));
            }
            final CollectionsRepo collectionsRepo = (CollectionsRepo) CollectionsRepo.sInstance.get();
            sInstance = Optional.of(new CollectionsManager(collectionsRepo));
        }

        return sInstance.get();
    }

    public static boolean isTabDomainValid(final Tab tab) {
        if ((tab == null) || tab.getUrl() == null || tab.getUrl().getHost() == null) {
            return false;
        }

        return tab.getUrl().getHost().length() <= 255
                && tab.getUrl()
                        .getHost()
                        .matches("^([a-zA-Z0-9][a-zA-Z0-9\\-_]*\\.)+(xn--)?[a-zA-Z0-9]{2,}\\.?$");
    }

    /**
     * Requests a category for the page from the auto category service once an access token is
     * available.
     *
     * @param callback The callback to be invoked upon success or failure.
     * @param collectablePage The collection page to be categorized.
     */
    public final void categorizeTab(
            AutoCategoryManager$CategoryResponseCallback callback,
            final CollectablePage collectablePage) {
        // This is counted before the manager check, so a request is recorded even when no category
        // manager is set and no callback ever fires.
        RecordHistogram.recordCount100Histogram(
                1, "Collections.CollectionsManager.NewCategory.Request");

        AutoCategoryManager autoCategoryManager = mAutoCategoryManager;
        if (autoCategoryManager != null) {
            // The request waits for an access token. The callback is handed on and is never called
            // from this method itself.
            autoCategoryManager.mAuthenticationDelegate.getAccessToken(
                    new AutoCategoryManagerTokenCallback(autoCategoryManager, collectablePage, callback, 0));
        }
    }

    /**
     * Records metrics for a received category and writes the category of the page to the
     * repository.
     *
     * @param categorizedPage A {@link CollectablePage} to include the correct info about the categorized tab.
     * @param category The new categorized information.
     * @param categorizationRequestStartNanos Time the categorization request was started.
     */
    public final void onCategoryReceivedByManager(final CollectablePage categorizedPage,
            final CollectionsCategory category, final long categorizationRequestStartNanos) {
        // Source codes 1 to 4 select the histogram and property names. Any other value reaches
        // throw null, which raises a NullPointerException before any metric or write.
        int categorySourceType = category.mCategorySource;
        String categorizeSourceMetricNameString;
        String categorySourcePropertyString;
        switch (categorySourceType) {
            case 1:
                categorizeSourceMetricNameString = "Service";
                categorySourcePropertyString = "SERVICE";
                break;
            case 2:
                categorizeSourceMetricNameString = "RemoteConfig";
                categorySourcePropertyString = "REMOTE_CONFIG";
                break;
            case 3:
                categorizeSourceMetricNameString = "WebScraping";
                categorySourcePropertyString = "WEB_SCRAPING";
                break;
            case 4:
                categorizeSourceMetricNameString = "InternalMap";
                categorySourcePropertyString = "INTERNAL_MAP";
                break;
            default:
                throw null;
        }

        // Example: source 3 yields "Collections.CollectionsManager.WebScraping", so the latency
        // histogram below ends in "WebScraping.Success.Latency".
        final String newCategoryMetricPrefixStringWithSource =
                "Collections.CollectionsManager." + categorizeSourceMetricNameString;

        RecordHistogram.recordCount100Histogram(
                1, newCategoryMetricPrefixStringWithSource + ".ResponseSuccess");

        String pageHostWithoutSubdomain = categorizedPage.getDomain();
        NativeMetrics categoryReceivedMetrics = Metrics.newInstance("Collections.CategoryReceived");
        categoryReceivedMetrics.addProperty("MainCategory", category.mMainCategory);
        categoryReceivedMetrics.addProperty("SubCategory", category.mSubCategory);
        categoryReceivedMetrics.addProperty("CategorySource", categorySourcePropertyString);
        categoryReceivedMetrics.addProperty("Pagehost", pageHostWithoutSubdomain);
        categoryReceivedMetrics.close();

        // Fetch is successful, we record the latency here
        long categorizationRequestCompletedNanos = System.nanoTime();
        // The start time must also come from System.nanoTime for this difference to be meaningful.
        // For example, 250,000,000 ns elapsed is recorded as 250 ms.
        long categorizationRequestDurationNanos =
                categorizationRequestCompletedNanos - categorizationRequestStartNanos;
        String latencyMetricName = newCategoryMetricPrefixStringWithSource + ".Success.Latency";
        RecordHistogram.recordTimesHistogram(
                categorizationRequestDurationNanos / 1000000L, latencyMetricName);

        // Kind 2 refreshes the gallery and detail views and records the NewCategoryWriteToDatabase
        // success only after the repository write completes.
        CollectionsManager$1 updateRepoCallback = new CollectionsManager$1(2, this);
        mCollectionsRepo.updateTab(categorizedPage, category, updateRepoCallback);
    }

    /**
     * Deletes a collection and all of its CollectablePages from the database.
     *
     * @param collectionId Id of the collection with the CollectablePages to be deleted.
     * @param callback Callback used to notify the caller about the completion of the deletion.
     */
    public final void deleteCollection(
            final int collectionId, final CollectionsManager$DeleteCollectionCallback callback) {
        // Kind 0 notifies CollectionDeletedEvent listeners and then the caller. It reports failure
        // to the caller if no event bus is set.
        CollectionsManager$14 operationCallback = new CollectionsManager$14(this, callback, 0);
        // The deletion runs through the operation adapter's executor, with DAOs taken from the
        // repository's database at call time.
        CollectionsOperationExecutorAdapter adapter = mCollectionsRepo.mOperationExecutorAdapter;
        CollectionsDatabase database = mCollectionsRepo.mCollectionsDatabase;
        DeleteCollectionOperation operation = new DeleteCollectionOperation(collectionId,
                database.collectionDao(), database.collectionCompoundDao(), database.collectionPageDao());
        adapter.mOperationExecutor.execute(
                new OperationRunnable(adapter, operation, operationCallback));
    }

    /**
     * Updates Gallery and Detail view UI after completing an update in the repository db.
     */
    public final void notifyGalleryAndDetailViewOfUpdate() {
        // The gallery listener may be null and the detail listener empty; each is refreshed only
        // when set.
        if (mGalleryUpdateListener != null) {
            mGalleryUpdateListener.fetchGalleryItems("CollectionsManager");
        }

        mDetailSectionsUpdateListener.ifPresent(new CollectionsManager$RefreshDetailViewConsumer());
    }

    /**
     * Renames a collection.
     *
     * @param collectionId Id of the collection to update title.
     * @param newCollectionTitle New title of the collection.
     */
    public final void renameCollectionTitle(final int collectionId, final String newCollectionTitle) {
        final CollectionsManager$RenameCollectionCallback repositoryCallback =
                new CollectionsManager$RenameCollectionCallback(this);

        // Unlike deletion, the rename is queued on the repository's database executor rather than
        // through the operation adapter.
        mCollectionsRepo.mDatabaseExecutor.execute(new CollectionsRepoTaskRunnable(
                mCollectionsRepo, collectionId, newCollectionTitle, repositoryCallback));
    }
}
