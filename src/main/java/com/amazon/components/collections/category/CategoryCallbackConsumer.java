/*
 * Delivers category results to a callback chosen by mCaseId, for example through
 * Optional.ifPresent. Case 0 reports an UnknownServiceException for the CollectablePage held in
 * mArgument, and case 1 forwards the Exception held in mArgument as a batch error. Any other value
 * treats mArgument as a host-to-category HashMap, applies it to the batch callback's tabs through
 * the collections repository, notifies the batch task, and records success, count and latency
 * histograms. The casts in each case fix which argument and callback types that case accepts.
 */
package com.amazon.components.collections.category;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.components.collections.manager.CollectionsManager;
import com.amazon.components.collections.manager.CollectionsManager$1;
import com.amazon.components.collections.manager.CollectionsManager$3;
import com.amazon.components.collections.model.CollectablePage;
import com.amazon.slate.collections.CollectionsBatchTabsCategorizer$2;
import com.google.common.collect.UnmodifiableListIterator;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.net.UnknownServiceException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.tab.Tab;

public final class CategoryCallbackConsumer implements Consumer {
    public final int mCaseId;
    public final Object mArgument;

    public CategoryCallbackConsumer(int caseId, Object argument) {
        this.mCaseId = caseId;
        this.mArgument = argument;
    }

    @Override
    public final void accept(Object callback) {
        // The constructor's caseId decides both how mArgument is cast and which callback type
        // accept expects, so a mismatched pair throws ClassCastException.
        switch (this.mCaseId) {
            case 0:
                // Case 0 is used when the service returned no response body; the page is reported
                // as failed without a real cause.
                CollectablePage collectablePage = (CollectablePage) this.mArgument;
                ((AutoCategoryManager$CategoryResponseCallback) callback)
                        .onCategoryFetchError(collectablePage, new UnknownServiceException());
                return;
            // Case 1 needs mArgument to be an Exception.
            case 1:
                ((CollectionsManager$3) callback).onBatchCategoriesFetchError((Exception) this.mArgument);
                return;
            default:
                // In the default case mArgument must be a HashMap and callback the batch callback;
                // anything else throws ClassCastException.
                HashMap categoryMap = (HashMap) this.mArgument;
                CollectionsManager$3 batchCallback = (CollectionsManager$3) callback;
                Set entrySet = categoryMap.entrySet();
                // Sized up front so the builder holds every key and value without growing.
                ImmutableMap.Builder builder =
                        ImmutableMap.builderWithExpectedSize(entrySet != null ? entrySet.size() : 4);
                if (entrySet != null) {
                    for (Map.Entry entry : (Set<Map.Entry>) entrySet) {
                        builder.put(entry.getKey(), entry.getValue());
                    }
                }
                // The immutable copy is what the tab loop reads, so later changes to the HashMap
                // do not affect this pass; Guava's ImmutableMap rejects null keys or values.
                ImmutableMap categoriesByHost = builder.build();
                CollectionsManager collectionsManager = batchCallback.collectionsManager;
                categoriesByHost.toString();
                // Success is recorded as soon as the map arrives, before any tab is checked, so it
                // counts even when no tab ends up categorized.
                RecordHistogram.recordBooleanHistogram(
                        "Collections.CollectionsManager.BatchCategorization."
                                + batchCallback.val$metricPrefix
                                + ".Success",
                        true);
                ImmutableList tabs = batchCallback.val$tabs;
                UnmodifiableListIterator listIterator = tabs.listIterator(0);
                int categorizedTabCount = 0;
                while (listIterator.hasNext()) {
                    Tab tab = (Tab) listIterator.next();
                    // Tabs that are null, closing or destroyed are skipped and are not counted.
                    if (tab != null && !tab.isClosing() && !tab.isDestroyed()) {
                        CollectionsCategory collectionsCategory =
                                (CollectionsCategory) categoriesByHost.get(tab.getUrl().getHost());
                        // The lookup key is the tab URL's host, and a match counts only when both
                        // category strings are non-null and non-empty. For example, with three
                        // tabs where one is closing, one has a host missing from the map and one
                        // matches with both categories set, categorizedTabCount ends at 1.
                        if (collectionsCategory != null
                                && !TextUtils.isEmpty(collectionsCategory.mMainCategory)
                                && !TextUtils.isEmpty(collectionsCategory.mSubCategory)) {
                            String spec = tab.getUrl().getSpec();
                            Integer id = tab.getId();
                            String title = tab.getTitle();
                            boolean isIncognitoBranded = tab.isIncognitoBranded();
                            long lastNavigationCommittedTimestampMillis =
                                    tab.getLastNavigationCommittedTimestampMillis();
                            // Only the tab's id, URL spec, title, last committed navigation time
                            // and incognito flag come from the tab; the other constructor
                            // arguments are fixed constants.
                            CollectablePage collectablePage2 =
                                    new CollectablePage(
                                            null,
                                            id,
                                            0,
                                            spec,
                                            title,
                                            false,
                                            lastNavigationCommittedTimestampMillis,
                                            isIncognitoBranded,
                                            false,
                                            null);
                            // The repository receives the page, its category and a
                            // CollectionsManager$1 built with case id 2 for the same manager.
                            collectionsManager.mCollectionsRepo.updateTab(
                                    collectablePage2,
                                    collectionsCategory,
                                    new CollectionsManager$1(2, collectionsManager));
                            categorizedTabCount++;
                        }
                    }
                }
                // The completion call passes true as the success flag, together with the batch
                // task's own isFirstRun value and callback.
                CollectionsBatchTabsCategorizer$2 batchTask = batchCallback.val$callback.batchTask;
                Log.i(
                        "cr_Collections",
                        "CollectionsBatchTabsCategorizer.batchCategorizeRunnable - Batch Categorization successful for "
                                + batchTask.val$metricPrefix);
                batchTask.tabsCategorizer.onBatchCategorizationCompleted(
                        batchTask.val$isFirstRun, true, batchTask.val$callback);
                // The count covers only the tabs updated in the loop above, not every tab in the
                // batch.
                RecordHistogram.recordCount100Histogram(
                        categorizedTabCount,
                        "Collections.CollectionsManager.BatchCategorization."
                                + batchCallback.val$metricPrefix
                                + ".Success.CategorizedTabCount");
                // Latency is the System.nanoTime difference from the request start, passed through
                // the manager's convertToMs before recording; for example, a start of
                // 1,000,000,000 ns and a current time of 1,250,000,000 ns gives 250,000,000 ns to
                // convert.
                RecordHistogram.recordLongTimesHistogram(
                        CollectionsManager._$$Nest$mconvertToMs(
                                collectionsManager,
                                System.nanoTime() - batchCallback.val$requestStartTimeStampNanos),
                        "Collections.CollectionsManager.BatchCategorization."
                                + batchCallback.val$metricPrefix
                                + ".Success.Latency");
                return;
        }
    }
}
