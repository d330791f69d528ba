/*
 * Handles the list of tabs not yet synced with collections. It keeps only tabs whose host passes
 * CollectionsManager.isTabDomainValid and starts a CollectionsBatchTabsCategorizer$2 task for them
 * on the AsyncTask thread pool with metric prefix Sync. It then records success, count and latency
 * histograms. Latency runs from the request start time given at construction to when this callback
 * fires, on both success and failure. A failure only logs and records metrics; the categorizer is
 * not called.
 */
package com.amazon.components.collections.manager;

import android.util.Log;

import com.amazon.components.collections.CollectionsOperation$Callback;
import com.amazon.slate.collections.CollectionsBatchTabsCategorizer$1;
import com.amazon.slate.collections.CollectionsBatchTabsCategorizer$2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.UnmodifiableListIterator;

import java.util.ArrayList;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.base.task.AsyncTask;
import org.chromium.chrome.browser.tab.Tab;

public final class CollectionsManager$2 implements CollectionsOperation$Callback {
    public final CollectionsBatchTabsCategorizer$1 val$callback;
    /**
     * A System.nanoTime() reading; only differences against later nanoTime() readings are
     * meaningful.
     */
    public final long val$requestStartTimeStampNanos;
    public final CollectionsManager collectionsManager;

    public CollectionsManager$2(CollectionsManager collectionsManager, CollectionsBatchTabsCategorizer$1 syncCallback, long requestStartTimeStampNanos) {
        this.val$callback = syncCallback;
        this.val$requestStartTimeStampNanos = requestStartTimeStampNanos;
        this.collectionsManager = collectionsManager;
    }

    @Override
    public final void onFailure() {
        Log.i("cr_Collections", "CollectionsBatchTabsCategorizer.syncCollectionsTabs - Failed when getting unsycned tabs.");
        RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.syncAndGetUnSyncedTabs.Sync.Success", false);
        long elapsedNanos = System.nanoTime() - this.val$requestStartTimeStampNanos;
        RecordHistogram.recordLongTimesHistogram(CollectionsManager._$$Nest$mconvertToMs(this.collectionsManager, elapsedNanos), "Collections.CollectionsManager.syncAndGetUnSyncedTabs.Sync.Failure.Latency");
    }

    @Override
    public final void onSuccess(Object result) {
        ImmutableList unsyncedTabs = (ImmutableList) result;
        ArrayList validTabs = new ArrayList<>();
        // A tab is dropped when the tab, URL or host is null, the host is over 255 characters, or
        // the host fails the domain pattern; for example, host localhost fails because the pattern
        // needs at least one dot.
        UnmodifiableListIterator iterator = unsyncedTabs.listIterator(0);
        while (iterator.hasNext()) {
            Tab tab = (Tab) iterator.next();
            if (CollectionsManager.isTabDomainValid(tab)) {
                validTabs.add(tab);
            }
        }
        ImmutableList filteredTabs = ImmutableList.copyOf(validTabs);
        Log.i("cr_Collections", "CollectionsBatchTabsCategorizer.syncCollectionsTabs - Successfully received unsynced tabs: " + filteredTabs.size());
        CollectionsBatchTabsCategorizer$1 syncCallback = this.val$callback;
        // false is passed where the PendingBatch path in CollectionsManager$1 passes true, and the
        // completion listener comes from the sync callback.
        new CollectionsBatchTabsCategorizer$2(syncCallback.tabsCategorizer, filteredTabs, "Sync", false, syncCallback.val$callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.syncAndGetUnSyncedTabs.Sync.Success", true);
        // Counts the filtered tabs, so tabs dropped above are excluded from the count.
        RecordHistogram.recordCount100Histogram(validTabs.size(), "Collections.CollectionsManager.syncAndGetUnSyncedTabs.UnsyncedTabCount");
        RecordHistogram.recordLongTimesHistogram(CollectionsManager._$$Nest$mconvertToMs(this.collectionsManager, System.nanoTime() - this.val$requestStartTimeStampNanos), "Collections.CollectionsManager.syncAndGetUnSyncedTabs.Sync.Success.Latency");
    }
}
