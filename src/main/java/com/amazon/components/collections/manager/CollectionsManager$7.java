/*
 * Finishes closing a tab's page. The repository returns the closed page, which is wrapped in a
 * one-element list and delivered with code 1 to every CollectionDeletedEvent listener on the
 * manager's event bus. It records the outcome and the time since the stored timestamp in
 * milliseconds, and a missing event bus is recorded as a failure with its own count. No caller
 * callback exists, so results reach only listeners and metrics.
 */
package com.amazon.components.collections.manager;

import android.util.Log;

import com.amazon.components.collections.CollectionsOperation$Callback;
import com.amazon.components.collections.events.CollectionDeletedEvent$CollectionDeletedListener;
import com.amazon.components.collections.events.EventBus;
import com.amazon.components.collections.model.CollectablePage;
import com.google.common.collect.ImmutableList;

import org.chromium.base.ObserverList;
import org.chromium.base.ObserverList$ObserverListIterator;
import org.chromium.base.metrics.RecordHistogram;

public final class CollectionsManager$7 implements CollectionsOperation$Callback {
    /**
     * Start of the measured interval in System.nanoTime() units; every latency histogram here
     * subtracts it from a fresh nanoTime() reading.
     */
    public final long val$databaseResponseTimeStampNanos;
    public final CollectionsManager collectionsManager;

    public CollectionsManager$7(long databaseResponseTimeStampNanos, CollectionsManager collectionsManager, CollectablePage collectablePage) {
        this.val$databaseResponseTimeStampNanos = databaseResponseTimeStampNanos;
        this.collectionsManager = collectionsManager;
    }

    @Override
    public final void onFailure() {
        RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.CloseTab", false);
        long elapsedNanos = System.nanoTime() - this.val$databaseResponseTimeStampNanos;
        RecordHistogram.recordTimesHistogram(CollectionsManager._$$Nest$mconvertToMs(this.collectionsManager, elapsedNanos), "Collections.CollectionsManager.CloseTab.Failure.Latency");
    }

    @Override
    public final void onSuccess(Object result) {
        CollectablePage collectablePage = (CollectablePage) result;
        long requestTimeStampNanos = this.val$databaseResponseTimeStampNanos;
        CollectionsManager collectionsManager = this.collectionsManager;
        if (!collectionsManager.mEventBusOptional.isPresent()) {
            Log.e("cr_CollectionsManager", "Repo closeTab failed with CollectablePage as EventBus is null");
            RecordHistogram.recordCount100Histogram(1, "Collections.CollectionsManager.CloseTab.FailureEventBusIsNull");
            RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.CloseTab.Success", false);
            // Dividing by 1,000,000 converts ns to ms, as _$$Nest$mconvertToMs does: 42,000,000 ns
            // gives 42.
            RecordHistogram.recordTimesHistogram((System.nanoTime() - requestTimeStampNanos) / 1000000L, "Collections.CollectionsManager.CloseTab.Failure.Latency");
            return;
        }
        EventBus eventBus = collectionsManager.mEventBusOptional.get();
        // Listeners take a list, so the single page is wrapped; code 1 is passed here where
        // CollectionsManager$14 passes 3.
        ImmutableList closedPages = ImmutableList.of(collectablePage);
        ObserverList listeners = eventBus.getListeners(CollectionDeletedEvent$CollectionDeletedListener.class);
        ObserverList$ObserverListIterator iterator = new ObserverList$ObserverListIterator(listeners);
        while (iterator.hasNext()) {
            ((CollectionDeletedEvent$CollectionDeletedListener) iterator.next()).onCollectionDeleted(closedPages, 1);
        }
        RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.CloseTab", true);
        RecordHistogram.recordTimesHistogram((System.nanoTime() - requestTimeStampNanos) / 1000000L, "Collections.CollectionsManager.CloseTab.Success.Latency");
    }
}
