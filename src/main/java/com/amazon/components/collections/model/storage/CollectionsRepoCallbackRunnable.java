/*
 * Delivers the success flag of a finished repository write to the holder it was queued with, and
 * callbackType chooses the handling. Each case casts state to the holder type its producer passes.
 * The producers are MoveCollectionPageRunnable for 0, UpdateTabReadyToDeleteRunnable for 1 and
 * UpdateLastModifiedTimeRunnable for 2. CollectionsRepoTaskRunnable uses 3 and 5,
 * CreateParentCollectionRunnable 4, and UpdateTabTitleRunnable 6, which falls to the default
 * branch. Page moves and collection creations need the manager's EventBus to notify listeners and
 * treat its absence as failure. Ready-to-delete and rename successes refresh the gallery and
 * detail views, and every case records a success histogram.
 */
package com.amazon.components.collections.model.storage;

import android.util.Log;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.collections.detail.CollectionsDetailPresenter$1;
import com.amazon.components.collections.events.CollectablePageMovedEvent$CollectablePageMovedListener;
import com.amazon.components.collections.events.EventBus;
import com.amazon.components.collections.events.UserCreatedCollectionCreatedEvent$CollectionCreatedListener;
import com.amazon.components.collections.gallery.CollectionsGalleryPresenter;
import com.amazon.components.collections.gallery.CreateCollectionResultHandler;
import com.amazon.components.collections.manager.CollectionsManager;
import com.amazon.components.collections.manager.CollectionsManager$UpdateLastModifiedTimeCallback;
import com.amazon.components.collections.manager.CollectionsManager$RenameCollectionCallback;
import com.amazon.components.collections.manager.CollectionsManager$12;
import com.amazon.components.collections.manager.CollectionsManager$5;
import com.amazon.components.collections.manager.CollectionsManager$8;
import com.amazon.components.collections.model.CollectablePage;
import com.amazon.components.collections.selector.CollectablePageMovePresenter$3;

import gen.base_module.R;

import org.chromium.base.ObserverList;
import org.chromium.base.ObserverList$ObserverListIterator;
import org.chromium.base.metrics.RecordHistogram;

public final class CollectionsRepoCallbackRunnable implements Runnable {
    // Selects which kind of callback the result is delivered to.
    private final int callbackType;
    /**
     * run() casts this per case, and success picks the branch.
     */
    private final Object state;
    private final boolean success;

    /**
     * The two constructors differ only in whether state or success comes first, and both build the
     * same object.
     */
    public CollectionsRepoCallbackRunnable(Object state, boolean success, int callbackType) {
        this.callbackType = callbackType;
        this.state = state;
        this.success = success;
    }

    public CollectionsRepoCallbackRunnable(boolean success, Object state, int callbackType) {
        this.callbackType = callbackType;
        this.success = success;
        this.state = state;
    }

    @Override
    public void run() {
        // Every type above 5, including the 6 used for tab title updates, goes to the default
        // branch.
        switch (callbackType) {
            case 0:
                {
                    CollectionsManager$5 callbackHolder = (CollectionsManager$5) state;
                    // The callback is read before success is checked because both paths report to
                    // it.
                    CollectablePageMovePresenter$3 callback = callbackHolder.val$callback;
                    if (success) {
                        CollectionsManager collectionsManager = callbackHolder.collectionsManager;
                        // Even after a successful database move, a missing EventBus makes the
                        // caller see failure, because page-moved listeners cannot be notified. The
                        // row has already changed by this point.
                        if (!collectionsManager.mEventBusOptional.isPresent()) {
                            DCheck.logException("Failed to move as EventBus is not set in CollectionsManager.");
                            callback.onFailure();
                            RecordHistogram.recordBooleanHistogram(
                                    "Collections.CollectionsManager.MoveCollectablePageToNewChildCollection.Success",
                                    false);
                            RecordHistogram.recordCount100Histogram(1,
                                    "Collections.CollectionsManager.MoveCollectablePageToNewChildCollection.FailureEventBusIsNull");
                        } else {
                            EventBus eventBus = collectionsManager.mEventBusOptional.get();
                            int parentCollectionId = callbackHolder.val$collectablePage.mCollectionParentId;
                            ObserverList listeners =
                                    eventBus.getListeners(CollectablePageMovedEvent$CollectablePageMovedListener.class);
                            // Each page-moved listener is called before onSuccess, so all of them
                            // have run by the time the move presenter learns of success.
                            ObserverList$ObserverListIterator iterator = new ObserverList$ObserverListIterator(listeners);
                            while (iterator.hasNext()) {
                                CollectablePageMovedEvent$CollectablePageMovedListener listener =
                                        (CollectablePageMovedEvent$CollectablePageMovedListener) iterator.next();
                                // A null entry throws NullPointerException, which ends the loop
                                // and skips onSuccess and the success histogram.
                                if (listener == null) {
                                    throw new NullPointerException("listener is marked non-null but is null");
                                }
                                listener.onCollectablePageMoved();
                            }
                            callback.onSuccess();
                            RecordHistogram.recordBooleanHistogram(
                                    "Collections.CollectionsManager.MoveCollectablePageToNewChildCollection.Success",
                                    true);
                        }
                    } else {
                        // A database failure goes straight to onFailure without looking at the
                        // EventBus.
                        callback.onFailure();
                        RecordHistogram.recordBooleanHistogram(
                                "Collections.CollectionsManager.MoveCollectablePageToNewChildCollection.Success",
                                false);
                    }
                    return;
                }
            case 1:
                {
                    // This case has no caller-facing callback. Here val$callback holds the
                    // CollectablePage, which appears only in the failure log.
                    CollectionsManager$12 callbackHolder = (CollectionsManager$12) state;
                    if (success) {
                        CollectionsManager collectionsManager = callbackHolder.collectionsManager;
                        // Without an EventBus the update is recorded as failed even though the row
                        // changed, and the views are not refreshed.
                        if (!collectionsManager.mEventBusOptional.isPresent()) {
                            Log.e("cr_CollectionsManager",
                                    "Repo updateTabReadyToDelete failed with CollectablePage as EventBus is null");
                            RecordHistogram.recordBooleanHistogram(
                                    "Collections.CollectionsManager.TabReadyToDeleteUpdate.Success", false);
                        } else {
                            collectionsManager.notifyGalleryAndDetailViewOfUpdate();
                            RecordHistogram.recordBooleanHistogram(
                                    "Collections.CollectionsManager.TabReadyToDeleteUpdate.Success", true);
                        }
                    } else {
                        Log.e("cr_CollectionsManager",
                                "Repo updateTabReadyToDelete failed with CollectablePage: "
                                        + (CollectablePage) callbackHolder.val$callback);
                        RecordHistogram.recordBooleanHistogram(
                                "Collections.CollectionsManager.TabReadyToDeleteUpdate.Success", false);
                    }
                    return;
                }
            case 2:
                {
                    CollectionsManager$UpdateLastModifiedTimeCallback callbackHolder =
                            (CollectionsManager$UpdateLastModifiedTimeCallback) state;
                    // The caller captured this start time in nanoseconds. Latency is (now minus
                    // start) divided by 1,000,000, so 25,000,000 ns elapsed records 25 ms.
                    long requestTimeStampNS = callbackHolder.requestStartNanos;
                    if (success) {
                        // Success and failure latencies go to separate histograms, so the two
                        // outcomes' timings stay apart.
                        RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.UpdateLastModifiedTime",
                                true);
                        RecordHistogram.recordTimesHistogram((System.nanoTime() - requestTimeStampNS) / 1000000L,
                                "Collections.CollectionsManager.UpdateLastModifiedTime.Success.Latency");
                    } else {
                        RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.UpdateLastModifiedTime",
                                false);
                        RecordHistogram.recordTimesHistogram((System.nanoTime() - requestTimeStampNS) / 1000000L,
                                "Collections.CollectionsManager.UpdateLastModifiedTime.Failure.Latency");
                    }
                    return;
                }
            case 3:
                {
                    CollectionsManager$12 callbackHolder = (CollectionsManager$12) state;
                    // The same holder type as in case 1 carries the detail presenter's callback
                    // here, not a page.
                    CollectionsDetailPresenter$1 callback = (CollectionsDetailPresenter$1) callbackHolder.val$callback;
                    if (success) {
                        CollectionsManager collectionsManager = callbackHolder.collectionsManager;
                        // The child collection already exists in the database, yet the caller is
                        // told it failed when no EventBus is set.
                        if (!collectionsManager.mEventBusOptional.isPresent()) {
                            Log.e("cr_CollectionsManager",
                                    "Failed to create user created child collection due to event bus not initialized");
                            callback.onFailure();
                            RecordHistogram.recordBooleanHistogram(
                                    "Collections.CollectionsManager.AddUserCreatedChildCollection.Success", false);
                            RecordHistogram.recordCount100Histogram(1,
                                    "Collections.CollectionsManager.AddUserCreatedChildCollection.FailureEventBusIsNull");
                        } else {
                            EventBus eventBus = collectionsManager.mEventBusOptional.get();
                            ObserverList listeners =
                                    eventBus.getListeners(UserCreatedCollectionCreatedEvent$CollectionCreatedListener.class);
                            ObserverList$ObserverListIterator iterator = new ObserverList$ObserverListIterator(listeners);
                            // Listeners receive 2 here, while case 4 passes 1 after a parent
                            // collection is created.
                            while (iterator.hasNext()) {
                                UserCreatedCollectionCreatedEvent$CollectionCreatedListener listener =
                                        (UserCreatedCollectionCreatedEvent$CollectionCreatedListener) iterator.next();
                                if (listener == null) {
                                    throw new NullPointerException("listener is marked non-null but is null");
                                }
                                listener.onCollectionCreatedEvent(2);
                            }
                            String collectionTitle = callback.collectionTitle;
                            // The toast names the new section and appears only after every
                            // listener has returned.
                            callback.collectionsPresenter.mCollectionsDetail.mToastManager.showTextForCollection(
                                    R.string.new_section_created_success_toast_message, collectionTitle);
                            RecordHistogram.recordBooleanHistogram("Collections.DetailView.NewSectionCreated.Success",
                                    true);
                            // Latency uses the callback's own timestamp. For example,
                            // 1,500,000,000 ns elapsed becomes 1500 ms in the long-times
                            // histogram.
                            RecordHistogram.recordLongTimesHistogram((System.nanoTime()
                                    - callback.timeStampNs) / 1000000L,
                                    "Collections.DetailView.NewSectionCreated.Success.Latency");
                            RecordHistogram.recordBooleanHistogram(
                                    "Collections.CollectionsManager.AddUserCreatedChildCollection.Success", true);
                        }
                    } else {
                        // A failed insert reports straight to the callback without touching the
                        // EventBus.
                        callback.onFailure();
                        RecordHistogram.recordBooleanHistogram(
                                "Collections.CollectionsManager.AddUserCreatedChildCollection.Success", false);
                    }
                    return;
                }
            case 4:
                {
                    CollectionsManager$12 callbackHolder = (CollectionsManager$12) state;
                    // Here val$callback is a CreateCollectionResultHandler, which gives access to
                    // the gallery presenter, the category title and the request time.
                    CreateCollectionResultHandler callback = (CreateCollectionResultHandler) callbackHolder.val$callback;
                    if (success) {
                        CollectionsManager collectionsManager = callbackHolder.collectionsManager;
                        if (!collectionsManager.mEventBusOptional.isPresent()) {
                            Log.e("cr_CollectionsManager",
                                    "Failed to create user created collection due to event bus not initalized");
                            // As in case 3, the collection exists in the database but the user is
                            // told it failed.
                            callback.onFailure();
                            RecordHistogram.recordCount100Histogram(1,
                                    "Collections.CollectionsManager.AddUserCreatedCollection.FailureEventBusIsNull");
                            RecordHistogram.recordBooleanHistogram(
                                    "Collections.CollectionsManager.AddUserCreatedCollection.Success", false);
                        } else {
                            EventBus eventBus = collectionsManager.mEventBusOptional.get();
                            ObserverList listeners =
                                    eventBus.getListeners(UserCreatedCollectionCreatedEvent$CollectionCreatedListener.class);
                            ObserverList$ObserverListIterator iterator = new ObserverList$ObserverListIterator(listeners);
                            while (iterator.hasNext()) {
                                UserCreatedCollectionCreatedEvent$CollectionCreatedListener listener =
                                        (UserCreatedCollectionCreatedEvent$CollectionCreatedListener) iterator.next();
                                if (listener == null) {
                                    throw new NullPointerException("listener is marked non-null but is null");
                                }
                                listener.onCollectionCreatedEvent(1);
                            }
                            String categoryTitle = callback.mCategoryTitle;
                            // The gallery toast uses the presenter's toast manager and the
                            // category title the handler stored.
                            callback.mPresenter.mToastManager.showTextForCollection(
                                    CollectionsGalleryPresenter.CREATE_COLLECTION_SUCCESS_MSG_RES_ID, categoryTitle);
                            RecordHistogram.recordBooleanHistogram(
                                    "Collections.GalleryView.NewUserCreatedCollection.Success", true);
                            // The gallery latency is measured from the handler's own request time,
                            // converted from ns to ms by dividing by 1,000,000.
                            RecordHistogram.recordLongTimesHistogram((System.nanoTime() - callback.mRequestTimeStampNS)
                                    / 1000000L, "Collections.GalleryView.NewUserCreatedCollection.Success.Latency");
                            RecordHistogram.recordBooleanHistogram(
                                    "Collections.CollectionsManager.AddUserCreatedCollection.Success", true);
                        }
                    } else {
                        callback.onFailure();
                        RecordHistogram.recordBooleanHistogram(
                                "Collections.CollectionsManager.AddUserCreatedCollection.Success", false);
                    }
                    return;
                }
            case 5:
                {
                    // Only the manager is needed, and the rename's outcome is not passed to any UI
                    // callback.
                    CollectionsManager collectionsManager = ((CollectionsManager$RenameCollectionCallback) state).collectionsManager;
                    if (success) {
                        // Views are refreshed only after a rename that changed exactly one row.
                        collectionsManager.notifyGalleryAndDetailViewOfUpdate();
                        RecordHistogram.recordBooleanHistogram(
                                "Collections.CollectionsManager.RenameCollectionTitle.Success", true);
                    } else {
                        RecordHistogram.recordBooleanHistogram(
                                "Collections.CollectionsManager.RenameCollectionTitle.Success", false);
                    }
                    return;
                }
            default:
                {
                    // Reached for type 6. Here val$callback holds the new title string, which is
                    // used only in the failure log.
                    CollectionsManager$8 callbackHolder = (CollectionsManager$8) state;
                    if (success) {
                        Log.i("cr_CollectionsManager", "Update tab title is updated successfully");
                        RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.UpdateTabTitle.Success",
                                true);
                    } else {
                        Log.w("cr_CollectionsManager",
                                "Update tab title failed to update with title:" + (String) callbackHolder.val$callback);
                        RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.UpdateTabTitle.Success",
                                false);
                    }
                    return;
                }
        }
    }
}
