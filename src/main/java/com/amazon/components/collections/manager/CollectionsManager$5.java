/*
 * Completes moving a page to a new parent collection. On success it calls onCollectablePageMoved
 * on every CollectablePageMovedEvent listener from the manager's event bus, then reports success
 * to the move presenter's callback. A repository failure, or a missing event bus, reports failure
 * instead. Each outcome records the MoveCollectablePageToNewParentCollection success histogram,
 * and the missing-bus case also adds to a FailureEventBusIsNull count.
 */
package com.amazon.components.collections.manager;

import android.util.Log;

import com.amazon.components.collections.CollectionsOperation$Callback;
import com.amazon.components.collections.events.CollectablePageMovedEvent$CollectablePageMovedListener;
import com.amazon.components.collections.events.EventBus;
import com.amazon.components.collections.model.CollectablePage;
import com.amazon.components.collections.selector.CollectablePageMovePresenter$3;

import org.chromium.base.ObserverList;
import org.chromium.base.ObserverList$ObserverListIterator;
import org.chromium.base.metrics.RecordHistogram;

public final class CollectionsManager$5 implements CollectionsOperation$Callback {
    public final CollectablePageMovePresenter$3 val$callback;
    public final CollectablePage val$collectablePage;
    public final CollectionsManager collectionsManager;

    public CollectionsManager$5(CollectionsManager collectionsManager, CollectablePageMovePresenter$3 moveCallback, CollectablePage collectablePage, int classId) {
        this.val$callback = moveCallback;
        this.val$collectablePage = collectablePage;
        this.collectionsManager = collectionsManager;
    }

    @Override
    public void onFailure() {
        this.val$callback.onFailure();
        RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.MoveCollectablePageToNewParentCollection.Success", false);
    }

    @Override
    public void onSuccess(Object result) {
        CollectionsManager collectionsManager = this.collectionsManager;
        CollectablePageMovePresenter$3 moveCallback = this.val$callback;
        // The bus is read when the move completes; without it the caller sees a failure even
        // though the repository reported success.
        if (!collectionsManager.mEventBusOptional.isPresent()) {
            Log.e("cr_CollectionsManager", "Failed to move as EventBus is not set.");
            moveCallback.onFailure();
            RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.MoveCollectablePageToNewParentCollection.Success", false);
            RecordHistogram.recordCount100Histogram(1, "Collections.CollectionsManager.MoveCollectablePageToNewParentCollection.FailureEventBusIsNull");
            return;
        }
        EventBus eventBus = collectionsManager.mEventBusOptional.get();
        ObserverList listeners = eventBus.getListeners(CollectablePageMovedEvent$CollectablePageMovedListener.class);
        ObserverList$ObserverListIterator iterator = new ObserverList$ObserverListIterator(listeners);
        while (iterator.hasNext()) {
            CollectablePageMovedEvent$CollectablePageMovedListener listener = (CollectablePageMovedEvent$CollectablePageMovedListener) iterator.next();
            // A null entry ends the loop with NullPointerException, so later listeners and the
            // caller's onSuccess are skipped.
            if (listener == null) {
                throw new NullPointerException("listener is marked non-null but is null");
            }
            listener.onCollectablePageMoved();
        }
        // Called only after every listener has been notified.
        moveCallback.onSuccess();
        RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.MoveCollectablePageToNewParentCollection.Success", true);
    }
}
