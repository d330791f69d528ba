/*
 * Callback for detail-view data fetches and for pin and unpin actions, branched on kind. Failures
 * show a toast or hide the view, then record a latency histogram. Successes load the returned
 * DetailViewData into the presenter and then either collapse the sheet for the current tab or
 * expand it. The gallery-click path clears the presenter's click-in-progress flag on both
 * outcomes.
 */
package com.amazon.components.collections.detail;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.amazon.components.collections.model.CollectablePage;
import com.amazon.components.collections.model.DetailViewData;
import com.amazon.slate.collections.SlateCollectionsDetailPresenter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import gen.base_module.R;

import org.chromium.base.metrics.RecordHistogram;

public final class CollectionsDetailPresenter$2 implements CollectionsDetailPresenter$FetchDetailViewDataCallback {
    // 0: unpin tab, 1: pin tab, 2: fetch for current tab, otherwise: fetch for clicked gallery item.
    public final int kind;
    public final SlateCollectionsDetailPresenter collectionsPresenter;
    /**
     * System.nanoTime() captured when the request was issued, and used as the latency baseline.
     */
    public final long requestTimeStampNs;

    public CollectionsDetailPresenter$2(SlateCollectionsDetailPresenter collectionsDetailPresenter, long requestTimeStampNs, int kind) {
        this.kind = kind;
        this.requestTimeStampNs = requestTimeStampNs;
        this.collectionsPresenter = collectionsDetailPresenter;
    }

    /**
     * Stores the same kind, timestamp and presenter as the three-argument constructor.
     */
    public CollectionsDetailPresenter$2(SlateCollectionsDetailPresenter collectionsDetailPresenter, CollectablePage page, long requestTimeStampNs, int kind) {
        this.kind = kind;
        this.requestTimeStampNs = requestTimeStampNs;
        this.collectionsPresenter = collectionsDetailPresenter;
    }

    /**
     * Kinds 0 and 1 only toast and record metrics. Kind 2 and the default branch hide the detail
     * view because no data could be shown.
     */
    @Override
    public final void onFailure() {
        switch (this.kind) {
            case 0:
                // Uses showText with no collection title, unlike the collection callbacks.
                this.collectionsPresenter.mCollectionsDetail.mToastManager.showText(R.string.un_pin_collectable_page_failure_toast_message);
                RecordHistogram.recordBooleanHistogram("Collections.DetailView.UnPinTab.Success", false);
                long nanoTime = System.nanoTime() - this.requestTimeStampNs;
                RecordHistogram.recordLongTimesHistogram(nanoTime / 1000000, "Collections.DetailView.UnPinTab.Failure.Latency");
                return;
            case 1:
                this.collectionsPresenter.mCollectionsDetail.mToastManager.showText(R.string.pin_collectable_page_failure_toast_message);
                RecordHistogram.recordBooleanHistogram("Collections.DetailView.PinTab.Success", false);
                long nanoTime2 = System.nanoTime() - this.requestTimeStampNs;
                RecordHistogram.recordLongTimesHistogram(nanoTime2 / 1000000, "Collections.DetailView.PinTab.Failure.Latency");
                return;
            case 2:
                SlateCollectionsDetailPresenter collectionsDetailPresenter = this.collectionsPresenter;
                collectionsDetailPresenter.hide();
                long convertToMS = SlateCollectionsDetailPresenter._$$Nest$mconvertToMS(collectionsDetailPresenter, System.nanoTime() - this.requestTimeStampNs);
                RecordHistogram.recordLongTimesHistogram(convertToMS, "Collections.DetailView.FetchDetailViewDataForCurrentTab.Failure.Latency");
                return;
            default:
                Log.w("cr_CollectionsDetailPresenter", "Failed to present Detail View of clicked GalleryItem.");
                SlateCollectionsDetailPresenter collectionsDetailPresenter2 = this.collectionsPresenter;
                collectionsDetailPresenter2.hide();
                long convertToMS2 = SlateCollectionsDetailPresenter._$$Nest$mconvertToMS(collectionsDetailPresenter2, System.nanoTime() - this.requestTimeStampNs);
                RecordHistogram.recordLongTimesHistogram(convertToMS2, "Collections.DetailView.FetchDetailViewData.Failure.Latency");
                // Resetting the flag lets the presenter accept the next gallery-item click after a
                // failed fetch.
                collectionsDetailPresenter2.mHandleGalleryItemClickInProgress = false;
                return;
        }
    }

    /**
     * Only kind 2 has its own branch; kinds 0, 1 and any other value all update the data and
     * expand the sheet through the default branch.
     */
    @Override
    public void onSuccess(DetailViewData detailViewData) {
        switch (this.kind) {
            case 2:
                SlateCollectionsDetailPresenter collectionsDetailPresenter = this.collectionsPresenter;
                SlateCollectionsDetailPresenter._$$Nest$mupdateDetailViewData(collectionsDetailPresenter, detailViewData);
                CollectionsDetail collectionsDetail = collectionsDetailPresenter.mCollectionsDetail;
                BottomSheetBehavior bottomSheetBehavior = collectionsDetail.mBottomSheet;
                // The bottom sheet and the settings button may be absent; each is touched only
                // when non-null.
                if (bottomSheetBehavior != null) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                ImageView imageView = collectionsDetail.mSettingButton;
                if (imageView != null) {
                    // For the current tab the settings button is removed from layout entirely
                    // (GONE), not just made invisible.
                    imageView.setVisibility(View.GONE);
                }
                // Moves the presenter to detail-view state 2 after the data and sheet have been
                // updated.
                collectionsDetailPresenter.updateDetailViewState(2);
                long nanoTime = System.nanoTime() - this.requestTimeStampNs;
                RecordHistogram.recordLongTimesHistogram(nanoTime / 1000000, "Collections.DetailView.FetchDetailViewDataForCurrentTab.Success.Latency");
                return;
            default:
                SlateCollectionsDetailPresenter collectionsDetailPresenter2 = this.collectionsPresenter;
                SlateCollectionsDetailPresenter._$$Nest$mupdateDetailViewData(collectionsDetailPresenter2, detailViewData);
                // Expands the sheet only after the new data is applied, so the expanded view shows
                // the fetched content.
                collectionsDetailPresenter2.expand();
                long convertToMS = SlateCollectionsDetailPresenter._$$Nest$mconvertToMS(collectionsDetailPresenter2, System.nanoTime() - this.requestTimeStampNs);
                RecordHistogram.recordLongTimesHistogram(convertToMS, "Collections.DetailView.FetchDetailViewData.Success.Latency");
                // Cleared after a success too, matching the failure path, so the in-progress flag
                // never stays set once a fetch finishes.
                collectionsDetailPresenter2.mHandleGalleryItemClickInProgress = false;
                return;
        }
    }
}
