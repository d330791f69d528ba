/*
 * Runs the first-run batch categorization of the regular (non-incognito) tabs and records whether
 * it finished and how many times it failed. triggerBatchCategorization reads those keys through
 * CollectionsPolicy's store and wires the event bus and an AutoCategoryManager into the shared
 * CollectionsManager. It then categorizes internal-scheme tabs locally from
 * SlateInternalPageCategoryMapper. The other tabs go to a repository operation that finds which
 * are still uncategorized, and its result continues through CollectionsManager$1 with a
 * PendingBatch. onBatchCategorizationCompleted writes the status and calls the listener on the UI
 * thread.
 */
package com.amazon.slate.collections;

import android.util.Log;

import com.amazon.components.collections.category.AutoCategoryManager;
import com.amazon.components.collections.category.CollectionsCategory;
import com.amazon.components.collections.events.EventBus;
import com.amazon.components.collections.manager.CollectionsManager;
import com.amazon.components.collections.manager.CollectionsManager$1;
import com.amazon.components.collections.model.CollectablePage;
import com.amazon.components.collections.model.storage.CollectionsRepo;
import com.amazon.components.collections.model.storage.GetUncategorizedTabsOperation;
import com.amazon.components.collections.utils.CollectionsOperationExecutorAdapter;
import com.amazon.components.collections.utils.OperationRunnable;
import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateTokenManager;
import com.amazon.slate.browser.SlateUrlUtilities;
import com.amazon.slate.policy.CollectionsPolicy;
import com.amazon.slate.policy.CollectionsPolicy$LazyHolder;
import com.amazon.slate.tablet_settings.TabletSettingsConfigManager;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.chromium.base.ThreadUtils;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.SlateTabModelImpl;
import org.chromium.chrome.browser.tabmodel.SlateTabletTabModelSelector;
import org.chromium.chrome.browser.tabmodel.TabModelImpl;

public final class CollectionsBatchTabsCategorizer {
    private static final String COLLECTIONS_TAG = "cr_Collections";
    /**
     * Key of the completion flag: written by onBatchCategorizationCompleted and read by
     * isFirstRunBatchCategorizationCompleted.
     */
    private static final String FIRST_RUN_BATCH_CATEGORIZATION_STATUS_KEY =
            "collectionsFirstRunBatchCategorizationCompleted";
    /**
     * Key of the failure counter: incremented only when a completion is recorded as not completed.
     */
    private static final String FIRST_RUN_BATCH_CATEGORIZATION_RETRY_ATTEMPTS_KEY =
            "collectionsFirstRunBatchCategorizationNumRetryAttempts";
    /**
     * Compared with '>', so stored counts 0 through 5 still allow a run; starting from 0, the
     * sixth recorded failure (count 6) stops further runs.
     */
    private static final int FIRST_RUN_BATCH_CATEGORIZATION_RETRY_ATTEMPTS_LIMIT = 5;
    /**
     * These three values build the fallback category for internal pages that
     * SlateInternalPageCategoryMapper does not list.
     */
    private static final String CATEGORY_MAPPER_DOMAIN_NAME = "Silk Pages";
    private static final String CATEGORY_MAPPER_CATEGORY_NAME = "Not Categorized";
    private static final int OTHER_CATEGORY = 4;

    public final SlateActivity mActivity;
    public final TabletSettingsConfigManager mTabletConfigManager;
    public final EventBus mEventBus;
    public final CollectionsManager mCollectionsManager;
    public final KeyValueStoreManager mKeyValueStoreManager;

    public CollectionsBatchTabsCategorizer(
            SlateActivity activity,
            CollectionsManager collectionsManager,
            EventBus eventBus) {
        mActivity = activity;
        mCollectionsManager = collectionsManager;
        mEventBus = eventBus;
        // Writes go through this instance, while the static checks below read through
        // CollectionsPolicy's key-value store manager.
        mKeyValueStoreManager = KeyValueStoreManager$LazyHolder.INSTANCE;
        mTabletConfigManager = TabletSettingsConfigManager.getInstance();
    }

    /**
     * Returns the regular model's own mTabs list rather than a copy, so changes to the result
     * would reach the model; a new empty list is returned when the selector or that model is null.
     */
    public ArrayList<Tab> getNormalTabs() {
        SlateTabletTabModelSelector tabModelSelector =
                (SlateTabletTabModelSelector) mActivity.mTabModelSelector;

        if (tabModelSelector != null) {
            TabModelImpl regularModel =
                    (SlateTabModelImpl) tabModelSelector.getModel(/* isIncognito= */ false);

            return regularModel != null ? regularModel.mTabs :
                new ArrayList<>();
        }

        return new ArrayList<>();
    }

    /**
     * With recordStats false nothing is written and only the listener runs. With it true the flag
     * is stored, and on failure the counter is read with a default of 0 and written back one
     * higher, so a stored 2 becomes 3. The listener always runs on the UI thread.
     */
    public void onBatchCategorizationCompleted(
        boolean recordStats,
        boolean isCompleted,
        CollectionsBatchTabsCategorizer$BatchCompletionStatusListener callback) {
        Log.i(
            COLLECTIONS_TAG,
            "CollectionsBatchTabsCategorizer.onBatchCategorizationCompleted - Batch categorization"
                + " has been completed ");
        if (recordStats) {
            mKeyValueStoreManager.writeBoolean(
                FIRST_RUN_BATCH_CATEGORIZATION_STATUS_KEY,
                isCompleted);
            if (!isCompleted) {
                int numAttempts = mKeyValueStoreManager.readInt(
                    FIRST_RUN_BATCH_CATEGORIZATION_RETRY_ATTEMPTS_KEY,
                    /* defaultValue= */ 0);
                mKeyValueStoreManager.writeInt(
                    /* value= */ ++numAttempts,
                    /* key= */ FIRST_RUN_BATCH_CATEGORIZATION_RETRY_ATTEMPTS_KEY);
            }
        }
        ThreadUtils.runOnUiThread(
            () -> {
                callback.onBatchCategorizationCompleted();
            });
    }

    /**
     * This method handles logic of 1st run categorization & ensuring the logic completes only once.
     * - If the On-Demand Batch categorization has already taken place, we do nothing.
     * - If the On-Demand Batch categorization exceeds the retry limit of 5, we do nothing.
     * - If a failure occurs and the retry limit hasn't been reached, we retry.
     * - If no tabs are available, we treat it as a successful categorization.
     */
    public void triggerBatchCategorization(
        String metricPrefix,
        CollectionsBatchTabsCategorizer$BatchCompletionStatusListener callback) {
        // When the run already completed or the failure count is over the limit, the method
        // returns without calling the callback.
        if (!isFirstRunBatchCategorizationCompleted()
            && !didBatchCategorizationFailureCountExceedRetryAttemptsLimit()) {
            Log.i(
                COLLECTIONS_TAG,
                "CollectionsBatchTabsCategorizer.triggerBatchCategorization - Triggers batch"
                    + " categorization for metricPrefix: "
                    + metricPrefix
                    + " on app start.");
            // Start time of the batch categorization process.
            final long startTimeNano = System.nanoTime();
            // Set the event bus on the collections manager unless one is already set.
            if (mCollectionsManager.mEventBusOptional.isPresent()) {
                Log.w("cr_CollectionsManager", "EventBus is already set.");
            } else {
                // ofNullable leaves the Optional empty if this categorizer was built with a null
                // event bus.
                mCollectionsManager.mEventBusOptional = Optional.ofNullable(mEventBus);
            }
            // Initialize AmM to fetch ATNA Token Async
            SlateTokenManager slateTokenManager = mActivity.mSlateTokenManager;
            // Without a token manager no AutoCategoryManager is created here, and an existing one
            // is never replaced.
            if (slateTokenManager != null) {
                Log.i(
                    COLLECTIONS_TAG,
                    "CollectionsBatchTabsCategorizer.triggerBatchCategorization - Initialize"
                        + " AutoCategoryManager");
                CollectionAuthenticationDelegateHandler delegateHandler =
                        new CollectionAuthenticationDelegateHandler(
                                mActivity, slateTokenManager);
                if (mCollectionsManager.mAutoCategoryManager == null) {
                    mCollectionsManager.mAutoCategoryManager =
                            new AutoCategoryManager(delegateHandler);
                }
            }
            List<Tab> normalTabs = getNormalTabs();
            // Having no regular tabs counts as a successful run: the flag is stored as true and
            // the failure counter is left unchanged.
            if (normalTabs == null || normalTabs.isEmpty()) {
                Log.i(
                    COLLECTIONS_TAG,
                    "CollectionsBatchTabsCategorizer.triggerBatchCategorization - No tabs to"
                        + " categorize");
                onBatchCategorizationCompleted(
                    /* recordStats= */ true,
                    /* isCompleted= */ true,
                    callback);
                return;
            }
            // Will have both internal and external tabs once complete
            Map<String, List<Tab>> groupedNormalTabs =
                normalTabs.stream().collect(Collectors.groupingBy(
                    tab -> SlateUrlUtilities.isInternalScheme(tab.getUrl())
                        ? "Internal"
                        : "NonInternal"));
            // groupingBy creates only the keys that occur, so getOrDefault gives an empty list for
            // a group with no tabs; for example, three web tabs leave Internal empty and
            // NonInternal with 3.
            List<Tab> internalTabs = groupedNormalTabs.getOrDefault(
                "Internal", new ArrayList<>());
            List<Tab> nonInternalTabs = groupedNormalTabs.getOrDefault(
                "NonInternal", new ArrayList<>());
            if (internalTabs != null && nonInternalTabs != null) {
                Log.i(
                    COLLECTIONS_TAG,
                    "CollectionsBatchTabsCategorizer.triggerBatchCategorization - Performing"
                        + " \tnormal tabs:"
                        + normalTabs.size()
                        + "\n\tinternal tab count:"
                        + internalTabs.size()
                        + "\n\texternal tab count:"
                        + nonInternalTabs.size());
            }
            // Categorize local tabs using SlateInternalPageCategoryMapper.
            if (internalTabs != null && !internalTabs.isEmpty()) {
                // Each internal tab is wrapped as a CollectablePage from its id, URL, title, last
                // commit time and incognito flag, and its category is looked up by the full URL
                // spec.
                for (Tab internalTab : internalTabs) {
                    CollectablePage localTab =
                        new CollectablePage(
                            null,
                            internalTab.getId(),
                            0,
                            internalTab.getUrl().getSpec(),
                            internalTab.getTitle(),
                            false,
                            internalTab.getLastNavigationCommittedTimestampMillis(),
                            internalTab.isIncognitoBranded(),
                            false,
                            null);
                    // TODO: refactor to use Collections Domain Category Mapper Map
                    CollectionsCategory category =
                        (CollectionsCategory) SlateInternalPageCategoryMapper.INTERNAL_PAGE_CATEGORY_MAP.get(
                            internalTab.getUrl().getSpec());
                    // Pages missing from the mapper get the fallback category, so each internal
                    // tab is reported to the manager with the same start time.
                    category =
                            category != null
                                ? category
                                : new CollectionsCategory(
                                    CATEGORY_MAPPER_DOMAIN_NAME,
                                    CATEGORY_MAPPER_CATEGORY_NAME,
                                    OTHER_CATEGORY);
                    mCollectionsManager.onCategoryReceivedByManager(
                        localTab, category, startTimeNano);
                }
            }
            // If no external tabs are retrieved, consider the batch categorization process
            // successful
            // and mark it as complete.
            if (nonInternalTabs == null || nonInternalTabs.isEmpty()) {
                // Internal tabs have already been reported by now, so this path records completion
                // only after local categorization.
                onBatchCategorizationCompleted(
                        /* recordStats= */ true,
                        /* isCompleted= */ true,
                        callback);
                return;
            }
            // Look up the non-internal tabs that are still uncategorized on the operation
            // executor; the result continues the batch categorization.
            ImmutableList<Tab> filteredNonInternalTabs = ImmutableList.copyOf(nonInternalTabs);
            // On this path the method returns without calling the callback; the pending batch
            // gives the continuation the categorizer, the metric prefix and the callback.
            CollectionsBatchTabsCategorizer$PendingBatch args =
                new CollectionsBatchTabsCategorizer$PendingBatch(
                        this, metricPrefix, callback);
            if (!filteredNonInternalTabs.isEmpty()) {
                CollectionsRepo collectionsRepo = mCollectionsManager.mCollectionsRepo;
                CollectionsManager$1 resultCallback = new CollectionsManager$1(0, args);
                CollectionsOperationExecutorAdapter executorAdapter =
                        collectionsRepo.mOperationExecutorAdapter;
                // The operation gets the page DAO and the non-internal tabs, and is wrapped with
                // the adapter and resultCallback in an OperationRunnable on the repository's
                // operation executor.
                GetUncategorizedTabsOperation operation =
                        new GetUncategorizedTabsOperation(
                                collectionsRepo.mCollectionsDatabase.collectionPageDao(),
                                filteredNonInternalTabs);
                executorAdapter.mOperationExecutor.execute(
                        new OperationRunnable(
                                executorAdapter, operation, resultCallback));
            }
        }
    }

    /**
     * True only after a true flag is written under the status key; false when nothing is stored.
     */
    private static boolean isFirstRunBatchCategorizationCompleted() {
        CollectionsPolicy policy = CollectionsPolicy$LazyHolder.INSTANCE;
        return policy.mKeyValueStoreManager.readBoolean(
                FIRST_RUN_BATCH_CATEGORIZATION_STATUS_KEY,
                /* defaultValue= */ false);
    }

    /**
     * Example: a stored count of 5 returns false and allows a run, while 6 returns true.
     */
    private static boolean didBatchCategorizationFailureCountExceedRetryAttemptsLimit() {
        int numAttempts =
            CollectionsPolicy$LazyHolder.INSTANCE.mKeyValueStoreManager
                .readInt(
                    FIRST_RUN_BATCH_CATEGORIZATION_RETRY_ATTEMPTS_KEY,
                    /* defaultValue= */ 0);
        return numAttempts > FIRST_RUN_BATCH_CATEGORIZATION_RETRY_ATTEMPTS_LIMIT;
    }
}
