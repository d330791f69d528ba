/*
 * Completes pin and unpin requests from the detail view. Kind 0 handles a pin and any other kind
 * an unpin; both expect val$callback to be a CollectionsDetailPresenter$2. On success it
 * broadcasts the new pin state to every pin-status listener on the manager's event bus and shows a
 * toast built from the title the repository returned. It then records success and latency
 * histograms, measured from the request time kept in that callback. A missing event bus turns
 * either result into a failure; for a pin a null title also fails, while for an unpin it only
 * changes which toast is shown.
 */
package com.amazon.components.collections.manager;

import android.util.Log;

import com.amazon.components.collections.CollectionsOperation$Callback;
import com.amazon.components.collections.detail.CollectionsDetailPresenter$2;
import com.amazon.components.collections.events.CollectablePagePinStatusUpdatedEvent$CollectionPagePinStatusUpdatedEventListener;
import com.amazon.components.collections.events.EventBus;
import com.amazon.components.collections.model.CollectablePage;
import com.amazon.slate.collections.SlateCollectionsDetailPresenter;

import gen.base_module.R;

import org.chromium.base.ObserverList;
import org.chromium.base.ObserverList$ObserverListIterator;
import org.chromium.base.metrics.RecordHistogram;

public final class CollectionsManager$18 implements CollectionsOperation$Callback {
    /**
     * 0 for pin, other values for unpin; CollectionsManager$19 passes 1.
     */
    public final int $r8$classId;
    public final Object val$callback;
    public final CollectionsManager collectionsManager;

    public CollectionsManager$18(CollectionsManager collectionsManager, Object callback, CollectablePage collectablePage, int classId) {
        this.$r8$classId = classId;
        this.val$callback = callback;
        this.collectionsManager = collectionsManager;
    }

    @Override
    public final void onFailure() {
        switch (this.$r8$classId) {
            case 0:
                ((CollectionsDetailPresenter$2) this.val$callback).onFailure();
                RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.PinTab.Success", false);
                return;
            default:
                Log.e("cr_CollectionsManager", "Failed to unpin a page due to issues writing to the database.");
                ((CollectionsDetailPresenter$2) this.val$callback).onFailure();
                RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.UnPinTab.Success", false);
                return;
        }
    }

    @Override
    public final void onSuccessWithNullable(Object result) {
        CollectionsManager collectionsManager = this.collectionsManager;
        switch (this.$r8$classId) {
            case 0: {
                String parentTitle = (String) result;
                CollectionsDetailPresenter$2 detailCallback = (CollectionsDetailPresenter$2) this.val$callback;
                if (!collectionsManager.mEventBusOptional.isPresent()) {
                    Log.e("cr_CollectionsManager", "Failed to pin a page due to event bus not initialized");
                    detailCallback.onFailure();
                    RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.PinTab.Success", false);
                } else if (parentTitle == null) {
                    Log.e("cr_CollectionsManager", "Failed to pin a page due to parent collection title is null");
                    detailCallback.onFailure();
                } else {
                    EventBus eventBus = collectionsManager.mEventBusOptional.get();
                    ObserverList listeners = eventBus.getListeners(CollectablePagePinStatusUpdatedEvent$CollectionPagePinStatusUpdatedEventListener.class);
                    ObserverList$ObserverListIterator iterator = new ObserverList$ObserverListIterator(listeners);
                    while (iterator.hasNext()) {
                        ((CollectablePagePinStatusUpdatedEvent$CollectionPagePinStatusUpdatedEventListener) iterator.next()).onCollectionPagePinStatusUpdated(true);
                    }
                    // The parent title is passed as the argument of the HTML toast string.
                    detailCallback.collectionsPresenter.mCollectionsDetail.mToastManager.showHtmlTextWithArgs(R.string.pin_collectable_page_success_toast_message, parentTitle);
                    RecordHistogram.recordBooleanHistogram("Collections.DetailView.PinTab.Success", true);
                    // Latency in ms: a request stamped at 5,000,000,000 ns that completes at
                    // 5,250,000,000 ns records 250,000,000 / 1,000,000 = 250.
                    RecordHistogram.recordLongTimesHistogram((System.nanoTime() - detailCallback.requestTimeStampNs) / 1000000L, "Collections.DetailView.PinTab.Success.Latency");
                    RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.PinTab.Success", true);
                }
                return;
            }
            default: {
                // For an unpin the result is the title of the category the page returns to, or
                // null.
                String originalCategoryTitle = (String) result;
                CollectionsDetailPresenter$2 detailCallback = (CollectionsDetailPresenter$2) this.val$callback;
                long requestTimeStampNanos = detailCallback.requestTimeStampNs;
                SlateCollectionsDetailPresenter presenter = detailCallback.collectionsPresenter;
                if (!collectionsManager.mEventBusOptional.isPresent()) {
                    Log.e("cr_CollectionsManager", "Failed to unpin a page due to event bus not initialized");
                    detailCallback.onFailure();
                    RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.UnPinTab.Success", false);
                } else {
                    EventBus eventBus = collectionsManager.mEventBusOptional.get();
                    ObserverList listeners = eventBus.getListeners(CollectablePagePinStatusUpdatedEvent$CollectionPagePinStatusUpdatedEventListener.class);
                    ObserverList$ObserverListIterator iterator = new ObserverList$ObserverListIterator(listeners);
                    while (iterator.hasNext()) {
                        ((CollectablePagePinStatusUpdatedEvent$CollectionPagePinStatusUpdatedEventListener) iterator.next()).onCollectionPagePinStatusUpdated(false);
                    }
                    // Null selects the generic unpin toast; otherwise the toast names the category
                    // the page went back to.
                    if (originalCategoryTitle == null) {
                        presenter.mCollectionsDetail.mToastManager.showText(R.string.un_pin_open_tab_collectable_page_success_toast_message);
                        RecordHistogram.recordBooleanHistogram("Collections.DetailView.UnPinTab.Success", true);
                        // Both toast paths record the same three histograms; only the message
                        // differs.
                        RecordHistogram.recordLongTimesHistogram(SlateCollectionsDetailPresenter._$$Nest$mconvertToMS(presenter, System.nanoTime() - requestTimeStampNanos), "Collections.DetailView.UnPinTab.Success.Latency");
                        RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.UnPinTab.Success", true);
                    } else {
                        presenter.mCollectionsDetail.mToastManager.showHtmlTextWithArgs(R.string.un_pin_open_tab_collectable_page_moved_to_original_category_success_toast_message, originalCategoryTitle);
                        RecordHistogram.recordBooleanHistogram("Collections.DetailView.UnPinTab.Success", true);
                        RecordHistogram.recordLongTimesHistogram(SlateCollectionsDetailPresenter._$$Nest$mconvertToMS(presenter, System.nanoTime() - requestTimeStampNanos), "Collections.DetailView.UnPinTab.Success.Latency");
                        RecordHistogram.recordBooleanHistogram("Collections.CollectionsManager.UnPinTab.Success", true);
                    }
                }
                return;
            }
        }
    }
}
