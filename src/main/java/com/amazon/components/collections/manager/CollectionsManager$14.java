/*
 * Reports the result of a delete to the caller's callback, after first telling every
 * CollectionDeletedEvent listener on the manager's event bus which pages were removed. Success
 * requires the event bus to be present. When it is absent, a delete the repository reported as
 * successful reaches the caller as a failure and is counted in a FailureEventBusIsNull histogram.
 * Kind 0 records its success flag under DeleteCollection and other kinds under
 * DeleteAllCollections.
 */
package com.amazon.components.collections.manager;

import android.util.Log;

import com.amazon.components.collections.CollectionsOperation$Callback;
import com.amazon.components.collections.events.CollectionDeletedEvent$CollectionDeletedListener;
import com.amazon.components.collections.events.EventBus;
import com.amazon.components.collections.gallery.DeleteAllCollectionsResultHandler;
import com.google.common.collect.ImmutableList;

import org.chromium.base.ObserverList;
import org.chromium.base.ObserverList$ObserverListIterator;
import org.chromium.base.metrics.RecordHistogram;

/**
 * Completion callback for collection deletes. Kind 0 serves a single deleteCollection call; any
 * other kind serves a delete of all collections, whose callback must be a
 * DeleteAllCollectionsResultHandler.
 */
public final class CollectionsManager$14 implements CollectionsOperation$Callback {
    /**
     * Set by the creator; deleteCollection passes 0.
     */
    public final int $r8$classId;
    public final CollectionsManager$DeleteCollectionCallback val$callback;
    /**
     * The event bus is read from this manager when the delete completes, not when it starts, so a
     * bus set in the meantime is still used.
     */
    public final CollectionsManager collectionsManager;

    public CollectionsManager$14(CollectionsManager collectionsManager, CollectionsManager$DeleteCollectionCallback deleteCollectionCallback, int classId) {
        this.$r8$classId = classId;
        this.val$callback = deleteCollectionCallback;
        this.collectionsManager = collectionsManager;
    }

    @Override
    public final void onFailure() {
        switch (this.$r8$classId) {
            case 0:
                this.val$callback.onFailure();
                RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.DeleteCollection.Success", false);
                return;
            default:
                ((DeleteAllCollectionsResultHandler) this.val$callback).onFailure();
                RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.DeleteAllCollections.Success", false);
                return;
        }
    }

    @Override
    public final void onSuccess(Object result) {
        // The repository result is the list of deleted pages; the cast lets the typed overload
        // serve both kinds.
        onSuccess((ImmutableList) result);
    }

    public final void onSuccess(ImmutableList deletedCollectablePages) {
        CollectionsManager collectionsManager = this.collectionsManager;
        CollectionsManager$DeleteCollectionCallback callback = this.val$callback;
        switch (this.$r8$classId) {
            case 0:
                // The bus is checked only after the repository reports success, so this branch
                // turns a completed delete into a failure for the caller.
                if (!collectionsManager.mEventBusOptional.isPresent()) {
                    Log.e("cr_CollectionsManager", "Failed to delete collection due to event bus not initialized");
                    callback.onFailure();
                    RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.DeleteCollection.Success", false);
                    RecordHistogram.recordCount100Histogram(1, "Collections.CollectionsManager.DeleteCollection.FailureEventBusIsNull");
                } else {
                    EventBus eventBus = collectionsManager.mEventBusOptional.get();
                    // Listeners are looked up by interface class, so only those registered as
                    // CollectionDeletedEvent$CollectionDeletedListener are notified.
                    ObserverList listeners = eventBus.getListeners(CollectionDeletedEvent$CollectionDeletedListener.class);
                    ObserverList$ObserverListIterator iterator = new ObserverList$ObserverListIterator(listeners);
                    // Listeners see the deleted pages with code 3 before the caller's onSuccess
                    // runs; CollectionsManager$7 passes 1 for a closed tab.
                    while (iterator.hasNext()) {
                        ((CollectionDeletedEvent$CollectionDeletedListener) iterator.next()).onCollectionDeleted(deletedCollectablePages, 3);
                    }
                    callback.onSuccess(deletedCollectablePages);
                    RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.DeleteCollection.Success", true);
                }
                return;
            default:
                // This cast throws ClassCastException unless a DeleteAllCollectionsResultHandler was
                // passed for this kind.
                DeleteAllCollectionsResultHandler galleryCallback = (DeleteAllCollectionsResultHandler) callback;
                if (!collectionsManager.mEventBusOptional.isPresent()) {
                    Log.e("cr_CollectionsManager", "Failed to delete all collection due to event bus not initialized");
                    galleryCallback.onFailure();
                    RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.DeleteAllCollections.Success", false);
                    RecordHistogram.recordCount100Histogram(1, "Collections.CollectionsManager.DeleteAllCollections.FailureEventBusIsNull");
                } else {
                    // Same notification as kind 0, with the same code 3, after which the gallery
                    // handler receives the deleted pages.
                    EventBus eventBus = collectionsManager.mEventBusOptional.get();
                    ObserverList listeners = eventBus.getListeners(CollectionDeletedEvent$CollectionDeletedListener.class);
                    ObserverList$ObserverListIterator iterator = new ObserverList$ObserverListIterator(listeners);
                    while (iterator.hasNext()) {
                        ((CollectionDeletedEvent$CollectionDeletedListener) iterator.next()).onCollectionDeleted(deletedCollectablePages, 3);
                    }
                    galleryCallback.onSuccess(deletedCollectablePages);
                    RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.DeleteAllCollections.Success", true);
                }
                return;
        }
    }
}
