/*
 * Background task that prepares one batch categorization request from a list of tabs. On the
 * background thread it keeps the tabs whose domain CollectionsManager accepts and groups them by
 * host. It trims the groups to at most 100 hosts using the tab-count comparator, then posts a
 * fetch of those hosts' categories to the AutoCategoryManager. The response goes to a
 * CollectionsManager$3 holding the matching tab list, a holder back to this task and the start
 * time. Request histograms are named with the metric prefix.
 */
package com.amazon.slate.collections;

import com.amazon.components.collections.category.AutoCategoryManager;
import com.amazon.components.collections.category.AutoCategoryManager$FetchBatchCategoriesRunnable;
import com.amazon.components.collections.manager.CollectionsManager;
import com.amazon.components.collections.manager.CollectionsManager$HostTabsFunction;
import com.amazon.components.collections.manager.CollectionsManager$TabCountDescendingComparator;
import com.amazon.components.collections.manager.CollectionsManager$CopyEntryToMapConsumer;
import com.amazon.components.collections.manager.CollectionsManager$3;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.base.task.BackgroundOnlyAsyncTask;
import org.chromium.base.task.PostTask;
import org.chromium.chrome.browser.tab.Tab;

public final class CollectionsBatchTabsCategorizer$2 extends BackgroundOnlyAsyncTask {
    public final ImmutableList<Tab> val$tabs;

    public final String val$metricPrefix;

    public final boolean val$isFirstRun;

    public final CollectionsBatchTabsCategorizer$BatchCompletionStatusListener val$callback;

    public final CollectionsBatchTabsCategorizer tabsCategorizer;

    public CollectionsBatchTabsCategorizer$2(
            CollectionsBatchTabsCategorizer categorizer,
            ImmutableList<Tab> tabs,
            String metricPrefix,
            boolean isFirstRun,
            CollectionsBatchTabsCategorizer$BatchCompletionStatusListener callback) {
        val$tabs = tabs;
        val$metricPrefix = metricPrefix;
        val$isFirstRun = isFirstRun;
        val$callback = callback;
        tabsCategorizer = categorizer;
    }

    @Override
    public Object doInBackground() {
        CollectionsManager collectionsManager = tabsCategorizer.mCollectionsManager;
        // Created up front and handed to the response callback, so the response can reach the task
        // that started it.
        CollectionsBatchTabsCategorizer$2$1 taskHolder = new CollectionsBatchTabsCategorizer$2$1(this);
        // With no AutoCategoryManager on the manager, or an empty tab list, no histogram is
        // recorded and no request is made.
        if (collectionsManager.mAutoCategoryManager != null) {
            ImmutableList<Tab> tabs = val$tabs;
            if (!tabs.isEmpty()) {
                String metricPrefix = val$metricPrefix;
                // Counts one request per run; the tab count is recorded separately at the end.
                RecordHistogram.recordCount100Histogram(1,
                        "Collections.CollectionsManager.BatchCategorization." + metricPrefix + ".Request");
                // Passed to the response callback, which can then measure the time from here to
                // the response.
                long startTimeNano = System.nanoTime();
                // Group the tabs with a valid domain by host.
                HashMap tabsByHost = new HashMap<>();
                for (Tab tab : tabs) {
                    // Tabs failing isTabDomainValid are dropped before grouping, so they count
                    // neither as hosts nor in TabCount.
                    if (CollectionsManager.isTabDomainValid(tab)) {
                        ((List) tabsByHost.computeIfAbsent(tab.getUrl().getHost(),
                                new CollectionsManager$HostTabsFunction(0))).add(tab);
                    }
                }
                // Keep at most 100 hosts, in sorted order.
                LinkedHashMap limitedTabsByHost = new LinkedHashMap<>();
                // Example: tabs spread over 130 hosts keep the first 100 after sorting, and the
                // tabs of the other 30 hosts are left out of validTabs and are not requested.
                tabsByHost.entrySet().stream()
                        .sorted(new CollectionsManager$TabCountDescendingComparator())
                        .limit(100)
                        .forEachOrdered(new CollectionsManager$CopyEntryToMapConsumer(limitedTabsByHost));
                // Flattening the LinkedHashMap's values keeps the tabs in the same host order as
                // the host list built below.
                List validTabs = (List) limitedTabsByHost.values().stream()
                        .flatMap(new CollectionsManager$HostTabsFunction(1))
                        .collect(Collectors.toList());
                ArrayList hosts = new ArrayList<>(limitedTabsByHost.keySet());
                AutoCategoryManager autoCategoryManager = collectionsManager.mAutoCategoryManager;
                // Read again from the manager; if it is null by now, no request is posted, but the
                // tab-count histogram below is still recorded.
                if (autoCategoryManager != null) {
                    ImmutableList hostList = ImmutableList.copyOf(hosts);
                    ImmutableList tabList = ImmutableList.copyOf(validTabs);
                    CollectionsManager$3 responseCallback = new CollectionsManager$3(collectionsManager,
                            val$metricPrefix, tabList, taskHolder, startTimeNano);
                    // The fetch runnable is posted through PostTask rather than run on this
                    // background thread; the host and tab lists it gets are immutable copies.
                    PostTask.runOrPostTask(7,
                            new AutoCategoryManager$FetchBatchCategoriesRunnable(autoCategoryManager, hostList,
                                    responseCallback));
                }
                RecordHistogram.recordCount100Histogram(validTabs.size(),
                        "Collections.CollectionsManager.BatchCategorization." + metricPrefix + ".Request.TabCount");
            }
        }
        // Returns null; the categories are delivered only through the response callback.
        return null;
    }
}
