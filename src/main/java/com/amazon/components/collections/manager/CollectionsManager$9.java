/*
 * Runs after the stored page for a tab has been looked up and decides how the tab observer's
 * current page gets its category. A pinned stored page has the current page data written back
 * under its parent collection, with no recategorization. Otherwise, when every gate passes, an
 * internal-scheme URL is mapped from a fixed table. A domain missing from the settings map goes to
 * the categorization service. An allowlisted domain takes its category from per-path settings,
 * sometimes after delayed metadata-fetch tasks. The lookup success histogram is recorded as true
 * whenever the method returns normally.
 */
package com.amazon.components.collections.manager;

import J.N;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.amazon.components.collections.CollectionsOperation$Callback;
import com.amazon.components.collections.category.CollectionsCategory;
import com.amazon.components.collections.model.CollectablePage;
import com.amazon.components.collections.model.storage.CollectionsDatabase;
import com.amazon.components.collections.model.storage.CollectionsRepo;
import com.amazon.components.collections.model.storage.UpdateTabOperation;
import com.amazon.components.collections.utils.CollectionsOperationExecutorAdapter;
import com.amazon.components.collections.utils.OperationRunnable;
import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.slate.browser.SlateUrlUtilities;
import com.amazon.slate.collections.CollectionsSettingsConfigManager;
import com.amazon.slate.collections.CollectionsTabObserver;
import com.amazon.slate.collections.CollectionsTabObserver$TabMetadataFetchTask;
import com.amazon.slate.collections.CollectionsTabObserver$TabMetadataTimeoutTask;
import com.amazon.slate.collections.CollectionsTabObserver$1;
import com.amazon.slate.collections.CollectionsTabObserver$2;
import com.amazon.slate.collections.SlateInternalPageCategoryMapper;
import com.amazon.slate.policy.CollectionsPolicy;
import com.amazon.slate.policy.CollectionsPolicy$LazyHolder;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.base.task.PostTask;
import org.chromium.chrome.browser.tab.Tab;

public final class CollectionsManager$9 implements CollectionsOperation$Callback {
    /**
     * Supplies the tab observer, tab and tab id; all state read and written below lives on that
     * observer.
     */
    public final CollectionsTabObserver$1 val$callback;

    public CollectionsManager$9(CollectionsTabObserver$1 tabCallback, int classId) {
        this.val$callback = tabCallback;
    }

    @Override
    public final void onFailure() {
        // A failure only logs the tab id and records the metric; no categorization is attempted.
        Log.e("cr_CollectionsTabObserver", "Failed to fetch CollectablePage for tab with id: " + this.val$callback.val$tabId);
        RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.GetCollectablePageFromTabId.Success", false);
    }

    @Override
    public final void onSuccessWithNullable(Object result) {
        // A null result is treated below as a page that is neither pinned nor user-categorized.
        CollectablePage storedPage = (CollectablePage) result;
        CollectionsTabObserver$1 tabCallback = this.val$callback;
        CollectionsTabObserver collectionsTabObserver = tabCallback.tabObserver;
        Optional currentPageOptional = collectionsTabObserver.mCollectablePage;
        CollectionsSettingsConfigManager collectionsSettingsConfigManager = collectionsTabObserver.mCollectionsSettingsConfigManager;
        CollectionsManager collectionsManager = collectionsTabObserver.mCollectionsManager;
        // The observer must hold a current page here; if it does not, nothing is categorized, but
        // success is still recorded.
        if (!currentPageOptional.isPresent()) {
            Log.wtf("cr_CollectionsTabObserver", "CollectablePage is not present when GetCollectablePageFromTabIdCallback is called");
        } else if (storedPage != null && storedPage.mIsPinned) {
            // A pinned page keeps its parent collection; only the tab data is updated.
            int parentCollectionId = storedPage.mCollectionParentId;
            CollectablePage currentPage = collectionsTabObserver.mCollectablePage.get();
            CollectionsRepo collectionsRepo = collectionsManager.mCollectionsRepo;
            // Kind 2 refreshes the gallery and detail views once the update has been written.
            CollectionsManager$1 updateCallback = new CollectionsManager$1(2, collectionsManager);
            CollectionsOperationExecutorAdapter adapter = collectionsRepo.mOperationExecutorAdapter;
            CollectionsDatabase collectionsDatabase = collectionsRepo.mCollectionsDatabase;
            UpdateTabOperation operation = new UpdateTabOperation(currentPage, parentCollectionId, collectionsDatabase.collectionDao(), collectionsDatabase.collectionPageDao());
            // The update runs on the adapter's operation executor, and the callback fires later,
            // asynchronously.
            adapter.mOperationExecutor.execute(new OperationRunnable(adapter, operation, updateCallback));
        } else {
            // Start time for every categorization latency metric below, taken before any settings
            // or service work.
            long nanoTime = System.nanoTime();
            CollectionsPolicy policy = CollectionsPolicy$LazyHolder.INSTANCE;
            // All six gates must pass: experiment enabled, opted into data sharing, first-run
            // batch flag stored, a valid current page, a non-private page, and a stored page that
            // is absent or not user-categorized; otherwise nothing is categorized.
            if (CollectionsPolicy.isCategorizationExperimentEnabled()
                    && CollectionsPolicy.isOptedIntoDataSharingForProductImprovement()
                    && policy.mKeyValueStoreManager.mSelector.getPrimaryStore().contains("collectionsFirstRunBatchCategorizationCompleted")
                    && collectionsTabObserver.validateCollectablePage("onPageUrlCompleted")
                    && !collectionsTabObserver.mCollectablePage.get().mIsPrivate
                    && (storedPage == null || !storedPage.mIsUserCategorized)) {
                // Internal pages never go to the service; their spec is looked up in a fixed map,
                // and a source-4 fallback category is used when the spec is absent.
                if (SlateUrlUtilities.isInternalScheme(collectionsTabObserver.mLastGurl)) {
                    String spec = collectionsTabObserver.mLastGurl.getSpec();
                    CollectablePage currentPage = collectionsTabObserver.mCollectablePage.get();
                    CollectionsCategory collectionsCategory = (CollectionsCategory) SlateInternalPageCategoryMapper.INTERNAL_PAGE_CATEGORY_MAP.get(spec);
                    collectionsManager.onCategoryReceivedByManager(currentPage,
                            collectionsCategory == null ? new CollectionsCategory("Silk Pages", "Not Categorized", 4) : collectionsCategory,
                            nanoTime);
                } else {
                    String domain = collectionsTabObserver.mCollectablePage.get().getDomain();
                    collectionsSettingsConfigManager.getSettingsFromNativeIfNeeded();
                    // Domains absent from the settings map go to the categorization service, and
                    // CollectionsTabObserver$2 receives the result along with the start time.
                    if (!collectionsSettingsConfigManager.mCategorySettingsMap.containsKey(domain)) {
                        if (collectionsTabObserver.validateCollectablePage("requestServiceCategorize")) {
                            CollectablePage currentPage = collectionsTabObserver.mCollectablePage.get();
                            collectionsManager.categorizeTab(new CollectionsTabObserver$2(collectionsTabObserver, nanoTime), currentPage);
                        }
                    } else {
                        String pageUrl = collectionsTabObserver.mCollectablePage.get().mUrl;
                        String path;
                        if (pageUrl != null) {
                            try {
                                path = new URI(pageUrl).getPath();
                                if (path == null) {
                                    path = "";
                                }
                            } catch (NullPointerException | URISyntaxException e) {
                                path = "";
                            }
                        } else {
                            path = "";
                        }
                        collectionsSettingsConfigManager.getSettingsFromNativeIfNeeded();
                        Map domainSettings = (Map) collectionsSettingsConfigManager.mCategorySettingsMap.get(domain);
                        Pair<String, String> pair;
                        if (domainSettings != null) {
                            // Uses the settings of the first path key contained in the page path.
                            Map pathSettings = Collections.EMPTY_MAP;
                            Iterator iterator = domainSettings.keySet().iterator();
                            while (iterator.hasNext()) {
                                String pathKey = (String) iterator.next();
                                // Matching is by substring in the map's key order, so if keys
                                // /shop and /shop/item both match /shop/item/5, whichever key
                                // iteration yields first wins.
                                if (path.contains(pathKey)) {
                                    pathSettings = (Map) domainSettings.get(pathKey);
                                    break;
                                }
                            }
                            boolean usedDefaultCategory;
                            if (pathSettings.isEmpty()) {
                                pathSettings = (Map) domainSettings.getOrDefault("/*", Collections.EMPTY_MAP);
                                usedDefaultCategory = true;
                            } else {
                                usedDefaultCategory = false;
                            }
                            String mainCategory = (String) pathSettings.getOrDefault("mainCategory", "");
                            String subCategory = (String) pathSettings.getOrDefault("subCategory", "");
                            if (!TextUtils.isEmpty(mainCategory) && !TextUtils.isEmpty(subCategory)) {
                                String countName = usedDefaultCategory ? "DefaultCategoryUsed" : "CategoryFound";
                                NativeMetrics metrics = Metrics.newInstance("CollectionsSettingsConfigManager");
                                metrics.addProperty("domain", domain);
                                metrics.addCount(countName, 1.0, Unit.NONE);
                                metrics.close();
                            } else {
                                NativeMetrics metrics = Metrics.newInstance("CollectionsSettingsConfigManager");
                                metrics.addProperty("domain", domain);
                                metrics.addCount("NoCategoryFound", 1.0, Unit.NONE);
                                metrics.close();
                            }
                            pair = new Pair<>(mainCategory, subCategory);
                        } else {
                            // Reached only when the domain key maps to null, since
                            // containsKey(domain) was true; the empty names then send the page to
                            // the service below.
                            Log.wtf("cr_" + CollectionsSettingsConfigManager.TAG, "Should not be called when domain is not allowlisted");
                            pair = new Pair<>("", "");
                        }
                        String resolvedMainCategory = pair.first;
                        String resolvedSubCategory = pair.second;
                        // Source 2 is what onCategoryReceivedByManager reports as RemoteConfig.
                        CollectionsCategory collectionsCategory = new CollectionsCategory(resolvedMainCategory, resolvedSubCategory, 2);
                        if (!TextUtils.isEmpty(resolvedMainCategory) && !TextUtils.isEmpty(resolvedSubCategory)) {
                            String settingsTag = CollectionsSettingsConfigManager.TAG;
                            Map scraperSettings = Collections.EMPTY_MAP;
                            Object nativeScraperSettings = N.MEtuV09T(domain, path);
                            // Any value that is not a Map, including null, leaves the settings
                            // empty, so the category is applied directly.
                            if (nativeScraperSettings instanceof Map) {
                                try {
                                    scraperSettings = (Map) nativeScraperSettings;
                                } catch (Exception e) {
                                    Log.wtf("cr_" + settingsTag, "Failed to cast scraper settings map", e);
                                }
                            } else {
                                Log.wtf("cr_" + settingsTag, "Unexpected scraper settings type from native");
                            }
                            if (!scraperSettings.isEmpty()) {
                                // Incrementing the observer's request id gives the fetch and
                                // timeout tasks below the same new id.
                                int requestId = collectionsTabObserver.mCurrentRequestId + 1;
                                collectionsTabObserver.mCurrentRequestId = requestId;
                                Tab tab = tabCallback.val$tab;
                                long startMetadataFetchDelayMs = collectionsTabObserver.mStartMetadataFetchDelayMs;
                                // The fetch is posted after mStartMetadataFetchDelayMs, and a
                                // timeout task carrying the same category is posted 30000 ms (30
                                // s) later.
                                PostTask.postDelayedTask(6, new CollectionsTabObserver$TabMetadataFetchTask(collectionsTabObserver, requestId, collectionsCategory, tab, nanoTime, scraperSettings), startMetadataFetchDelayMs);
                                PostTask.postDelayedTask(6, new CollectionsTabObserver$TabMetadataTimeoutTask(collectionsTabObserver, requestId, collectionsCategory, nanoTime), 30000L);
                            } else {
                                // Without scraper settings the configured category is delivered at
                                // once, with no metadata fetch.
                                collectionsTabObserver.onCategoryReceived(collectionsCategory, nanoTime);
                            }
                        } else {
                            // A domain in the settings map without usable category names still
                            // falls back to a service request.
                            Log.wtf("cr_CollectionsTabObserver", "Domain is allowed but category is not found in collections_settings");
                            if (collectionsTabObserver.validateCollectablePage("requestServiceCategorize")) {
                                CollectablePage currentPage = collectionsTabObserver.mCollectablePage.get();
                                collectionsManager.categorizeTab(new CollectionsTabObserver$2(collectionsTabObserver, nanoTime), currentPage);
                            }
                        }
                    }
                }
            }
        }
        // Recorded as true on every path that returns normally, including those that categorize
        // nothing.
        RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.GetCollectablePageFromTabId.Success", true);
    }
}
