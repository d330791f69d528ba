/*
 * Tracks one tab for the collections feature and mirrors its changes into the collections
 * repository through the manager. A navigation rebuilds the current page record and looks up the
 * stored page for the tab. Title updates, hiding, closing-state changes and destruction each
 * either write a field or close the record on the repository's executors. Each handler with a body
 * first checks the same gate: the categorization experiment is enabled, the user is opted into
 * data sharing for product improvement, and the first-run batch categorization key is present in
 * the primary store. The current page and the request id are shared with the helper callbacks,
 * which drop results once the page is cleared or the id has moved on.
 */
package com.amazon.slate.collections;

import android.util.Log;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.collections.category.CollectionsCategory;
import com.amazon.components.collections.manager.CollectionsManager;
import com.amazon.components.collections.manager.CollectionsManager$UpdateLastModifiedTimeCallback;
import com.amazon.components.collections.manager.CollectionsManager$12;
import com.amazon.components.collections.manager.CollectionsManager$7;
import com.amazon.components.collections.manager.CollectionsManager$8;
import com.amazon.components.collections.manager.CollectionsManager$9;
import com.amazon.components.collections.model.CollectablePage;
import com.amazon.components.collections.model.storage.CloseTabOperation;
import com.amazon.components.collections.model.storage.CollectionsRepo;
import com.amazon.components.collections.model.storage.UpdateTabTitleRunnable;
import com.amazon.components.collections.model.storage.UpdateLastModifiedTimeRunnable;
import com.amazon.components.collections.model.storage.UpdateTabReadyToDeleteRunnable;
import com.amazon.components.collections.model.storage.GetCollectablePageFromTabIdOperation;
import com.amazon.components.collections.tab_metadata.TabMetadataProvider;
import com.amazon.components.collections.utils.CollectionsOperationExecutorAdapter;
import com.amazon.components.collections.utils.OperationRunnable;
import com.amazon.slate.policy.CollectionsPolicy;
import com.amazon.slate.policy.CollectionsPolicy$LazyHolder;
import com.amazon.slate.tablet_settings.TabletSettingsConfigManager;

import java.util.Date;
import java.util.Optional;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.content_public.browser.NavigationHandle;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.url.GURL;
import org.chromium.url.GURL$Holder;

/** An observer that observes all collections related tab status changes. */
public final class CollectionsTabObserver extends EmptyTabObserver {
    /**
     * Provides the repository used for every write here, and receives categories through
     * onCategoryReceived.
     */
    public final CollectionsManager mCollectionsManager;
    /**
     * The constructor sets this with Optional.of, so a null page throws there. Only onDestroyed
     * empties it; navigation and title updates replace it.
     */
    public Optional<CollectablePage> mCollectablePage = Optional.empty();
    /**
     * URL of the last navigation handled, used to skip repeat navigations to the same URL.
     */
    public GURL mLastGurl;
    public final CollectionsSettingsConfigManager mCollectionsSettingsConfigManager;
    /**
     * The metadata fetch task reads the provider from this field.
     */
    public final TabMetadataProvider mTabMetadataProvider;
    // Incremented to invalidate pending tab metadata requests.
    public int mCurrentRequestId;

    // Delay for fetching tab metadata, overridable from remote config.
    public long mStartMetadataFetchDelayMs = 10000L;

    public CollectionsTabObserver(
            CollectablePage collectablePage,
            CollectionsManager collectionsManager,
            TabMetadataProvider tabMetadataProvider,
            CollectionsSettingsConfigManager collectionsSettingsConfigManager) {
        mCollectablePage = Optional.of(collectablePage);
        mCollectionsManager = collectionsManager;
        // Starting from the empty GURL means the first navigation to a real URL always differs
        // from it and is handled.
        mLastGurl = GURL$Holder.sEmptyGURL;
        mCollectionsSettingsConfigManager = collectionsSettingsConfigManager;
        mTabMetadataProvider = tabMetadataProvider;

        try {
            final TabletSettingsConfigManager tabletSettingsConfigManager =
                    TabletSettingsConfigManager.getInstance();
            // The current value, 10000, is passed as the default string. A setting of "2500" gives
            // 2500 ms, while "abc" throws NumberFormatException, which is logged and leaves 10000.
            mStartMetadataFetchDelayMs =
                    Long.parseLong(
                            tabletSettingsConfigManager.getSetting(
                                    "collectionsStartMetadataFetchDelayMs",
                                    String.valueOf(mStartMetadataFetchDelayMs)));
        } catch (NumberFormatException e) {
            Log.e(
                    "cr_CollectionsTabObserver",
                    "Exception while reading metadata fetch delay from remote config",
                    e);
        }
    }

    /**
     * Forwards a category for the current page to the manager; the timeout task and the metadata
     * receiver call this. With no page present it only reports through DCheck.logException.
     */
    public final void onCategoryReceived(
            CollectionsCategory category, long requestStartTimestampNanos) {
        if (mCollectablePage.isPresent()) {
            CollectablePage page = mCollectablePage.get();
            mCollectionsManager.onCategoryReceivedByManager(
                    page, category, requestStartTimestampNanos);
            return;
        }
        DCheck.logException("Invalid status when onCategoryReceived is called");
    }

    @Override
    public void onDidFinishNavigationInPrimaryMainFrame(Tab tab, NavigationHandle navigation) {
        CollectionsPolicy policy = CollectionsPolicy$LazyHolder.INSTANCE;
        Log.i(
                "cr_Collections",
                "CollectionsTabObserver.onDidFinishNavigationInPrimaryMainFrame - \n"
                        + "\tisCategorizationExperimentEnabled: "
                        + CollectionsPolicy.isCategorizationExperimentEnabled()
                        + "\n\tisOptedIntoDataSharingForProductImprovement: "
                        + CollectionsPolicy.isOptedIntoDataSharingForProductImprovement()
                        + "\n\tisFirstRunBatchCategorizationAttempted: "
                        + policy.mKeyValueStoreManager.mSelector.getPrimaryStore()
                                .contains("collectionsFirstRunBatchCategorizationCompleted"));

        // The three conditions are read again on every navigation, so the gate follows setting
        // changes between calls.
        if (!(CollectionsPolicy.isCategorizationExperimentEnabled()
                && CollectionsPolicy.isOptedIntoDataSharingForProductImprovement()
                && policy.mKeyValueStoreManager.mSelector.getPrimaryStore()
                        .contains("collectionsFirstRunBatchCategorizationCompleted"))) {
            return;
        }

        // A reload or any other navigation to the same URL is skipped, so the record and lookup
        // run once per change of URL.
        if (mLastGurl.equals(tab.getUrl())) {
            // This URL was already handled.
            return;
        }

        // The URL is recorded before the lookup starts, so a repeat navigation that arrives while
        // the lookup runs is still skipped.
        mLastGurl = tab.getUrl();
        final String url = tab.getUrl().getSpec();
        final int tabId = tab.getId();
        final String title = tab.getTitle();
        final boolean incognitoBranded = tab.isIncognitoBranded();
        final long time = new Date(System.currentTimeMillis()).getTime();
        // The new record replaces the old one before the stored page is looked up. It is built
        // from the tab's id, URL, title and incognito flag and the current time; the other
        // arguments are fixed.
        mCollectablePage =
                Optional.of(
                        new CollectablePage(
                                null,
                                tabId,
                                0,
                                url,
                                title,
                                false,
                                time,
                                incognitoBranded,
                                false,
                                null));

        // Look up the stored page for this tab.
        CollectionsTabObserver$1 pageCallback = new CollectionsTabObserver$1(this, tab, tabId);
        // The lookup runs as an operation on the repository's operation executor. Its result
        // passes through CollectionsManager$9 to the callback holding this tab and tab id.
        CollectionsRepo collectionsRepo = mCollectionsManager.mCollectionsRepo;
        CollectionsManager$9 managerCallback = new CollectionsManager$9(pageCallback, tabId);
        CollectionsOperationExecutorAdapter executorAdapter =
                collectionsRepo.mOperationExecutorAdapter;
        GetCollectablePageFromTabIdOperation operation =
                new GetCollectablePageFromTabIdOperation(
                        tabId, collectionsRepo.mCollectionsDatabase.collectionPageDao());
        executorAdapter.mOperationExecutor.execute(
                new OperationRunnable(
                        executorAdapter, operation, managerCallback));
    }

    @Override
    public void onTitleUpdated(TabImpl tab) {
        CollectionsPolicy policy = CollectionsPolicy$LazyHolder.INSTANCE;
        if (!(CollectionsPolicy.isCategorizationExperimentEnabled()
                        && CollectionsPolicy.isOptedIntoDataSharingForProductImprovement()
                        && policy.mKeyValueStoreManager.mSelector.getPrimaryStore()
                                .contains("collectionsFirstRunBatchCategorizationCompleted"))
                || !validateCollectablePage("onTabTitleUpdated")) {
            return;
        }

        // Only when the stored URL still matches the tab is the record rebuilt with the new title
        // and a fresh time. Otherwise the older record and its URL are kept, and the write below
        // uses that URL.
        if (mCollectablePage.get().getUrl().equals(tab.getUrl().getSpec())) {
            // Reconstruct collectablePage.
            mCollectablePage =
                    Optional.of(
                            new CollectablePage(
                                    null,
                                    tab.mId,
                                    0,
                                    tab.getUrl().getSpec(),
                                    tab.getTitle(),
                                    false,
                                    new Date(System.currentTimeMillis()).getTime(),
                                    tab.mProfile.isIncognitoBranded(),
                                    false,
                                    null));
        }

        // Update collection title when the tab title is updated.
        CollectablePage page = mCollectablePage.get();
        String title = tab.getTitle();
        String url = page.getUrl();
        // With an empty URL the title is not written; the failure is logged and counted instead.
        if (url.isEmpty()) {
            Log.w("cr_CollectionsManager", "Update tab Title failed to update due to missing url");
            RecordHistogram.recordCount100Histogram(
                    1, "Collections.CollectionsManager.UpdateTabTitle.FailureUrlIsNull");
            return;
        }
        CollectionsRepo collectionsRepo = mCollectionsManager.mCollectionsRepo;
        int tabId = page.mTabId;
        CollectionsManager$8 titleCallback = new CollectionsManager$8(title);
        // The title write runs on the repository's database executor, keyed by the page's tab id
        // and URL, and the new title is given to CollectionsManager$8.
        collectionsRepo.mDatabaseExecutor.execute(
                new UpdateTabTitleRunnable(
                        collectionsRepo, tabId, url, title, titleCallback));
    }

    @Override
    public void onActivityAttachmentChanged(TabImpl tab, WindowAndroid window) {}

    @Override
    public void onHidden(TabImpl tab, int type) {
        CollectionsPolicy policy = CollectionsPolicy$LazyHolder.INSTANCE;
        if (!(CollectionsPolicy.isCategorizationExperimentEnabled()
                && CollectionsPolicy.isOptedIntoDataSharingForProductImprovement()
                && policy.mKeyValueStoreManager.mSelector.getPrimaryStore()
                        .contains("collectionsFirstRunBatchCategorizationCompleted"))) return;

        // The time is taken before the page check and becomes the page's last modified time.
        Date lastModifiedPageLoadTime = new Date(System.currentTimeMillis());
        if (!validateCollectablePage("onLastModifiedPageLoadTime")) return;

        CollectablePage page = mCollectablePage.get();
        long startTimestampNanos = System.nanoTime();
        CollectionsRepo collectionsRepo = mCollectionsManager.mCollectionsRepo;
        int tabId = page.mTabId;
        long time = lastModifiedPageLoadTime.getTime();
        CollectionsManager$UpdateLastModifiedTimeCallback updateCallback =
                new CollectionsManager$UpdateLastModifiedTimeCallback(
                        startTimestampNanos, mCollectionsManager, page);
        // Like the title write, this runs on the database executor rather than the operation
        // executor used for lookups and closes.
        collectionsRepo.mDatabaseExecutor.execute(
                new UpdateLastModifiedTimeRunnable(
                        collectionsRepo, tabId, time, updateCallback));
    }

    /** Returns whether the collectable page is present, logging a warning if it is not. */
    public final boolean validateCollectablePage(String callerName) {
        // For example, a call from onDestroyed with no page logs "onDestroyed is called when
        // CollectablePage is not present."
        if (!mCollectablePage.isPresent()) {
            Log.w(
                    "cr_CollectionsTabObserver",
                    callerName.concat(" is called when CollectablePage is not present."));
            return false;
        }

        return true;
    }

    @Override
    public void onDestroyed(TabImpl tab) {
        CollectionsPolicy policy = CollectionsPolicy$LazyHolder.INSTANCE;
        if (!(CollectionsPolicy.isCategorizationExperimentEnabled()
                && CollectionsPolicy.isOptedIntoDataSharingForProductImprovement()
                && policy.mKeyValueStoreManager.mSelector.getPrimaryStore()
                        .contains("collectionsFirstRunBatchCategorizationCompleted"))) {
            return;
        }

        // The record is closed only when the tab is actually closing; a tab destroyed for other
        // reasons is not closed here.
        if (validateCollectablePage("onDestroyed") && tab.mIsClosing) {
            CollectablePage page = mCollectablePage.get();
            long startTimestampNanos = System.nanoTime();
            CollectionsRepo collectionsRepo = mCollectionsManager.mCollectionsRepo;
            CollectionsManager$7 closeCallback =
                    new CollectionsManager$7(startTimestampNanos, mCollectionsManager, page);
            CollectionsOperationExecutorAdapter executorAdapter =
                    collectionsRepo.mOperationExecutorAdapter;
            CloseTabOperation operation =
                    new CloseTabOperation(
                            page, collectionsRepo.mCollectionsDatabase.collectionPageDao());
            // Closing goes through CloseTabOperation on the operation executor, with the
            // nanosecond start time handed to CollectionsManager$7.
            executorAdapter.mOperationExecutor.execute(
                    new OperationRunnable(
                            executorAdapter, operation, closeCallback));
        }

        // Clear pending fallback tasks since the original Tab instance is no longer in use.
        mCurrentRequestId++;
        // The page is cleared after the id bump, so pending callbacks see both a new id and no
        // page. When the gate is off the method returns before both steps, leaving the page set.
        mCollectablePage = Optional.empty();
    }

    @Override
    public void onClosingStateChanged(TabImpl tab, boolean closing) {
        CollectionsPolicy policy = CollectionsPolicy$LazyHolder.INSTANCE;
        if (!(CollectionsPolicy.isCategorizationExperimentEnabled()
                && CollectionsPolicy.isOptedIntoDataSharingForProductImprovement()
                && policy.mKeyValueStoreManager.mSelector.getPrimaryStore()
                        .contains("collectionsFirstRunBatchCategorizationCompleted"))) {
            return;
        }

        // The closing flag is written both when closing starts and when it is undone, so an undone
        // close writes false back.
        if (validateCollectablePage("onClosingStateChanged")) {
            // Store the closing state of the tab.
            CollectablePage page = mCollectablePage.get();
            CollectionsRepo collectionsRepo = mCollectionsManager.mCollectionsRepo;
            int tabId = page.mTabId;
            CollectionsManager$12 closingCallback = new CollectionsManager$12(mCollectionsManager, page);
            collectionsRepo.mDatabaseExecutor.execute(
                    new UpdateTabReadyToDeleteRunnable(
                            collectionsRepo, tabId, closing, closingCallback));
        }
    }
}
