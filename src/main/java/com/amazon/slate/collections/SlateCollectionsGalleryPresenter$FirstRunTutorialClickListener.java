/*
 * Handles clicks on the collections first-run screen, with a selector fixed at construction
 * picking the branch. Selector 0 dismisses the screen and then either opens the data-sharing
 * disclaimer or shows the gallery and queues the delete tutorial. Any other value opens a fixed
 * demo video in a new tab. Each branch records its own usage histogram.
 */
package com.amazon.slate.collections;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Optional;

import org.chromium.base.metrics.RecordHistogram;

public final /* synthetic */ class SlateCollectionsGalleryPresenter$FirstRunTutorialClickListener
        implements View.OnClickListener {
    /**
     * Branch selector set once at construction; 0 is the dismiss path, every other value the
     * demo-video path.
     */
    public final /* synthetic */ int switching_field;
    public final /* synthetic */ SlateCollectionsGalleryPresenter mPresenter;

    public /* synthetic */ SlateCollectionsGalleryPresenter$FirstRunTutorialClickListener(
            SlateCollectionsGalleryPresenter slateCollectionsGalleryPresenter, int i) {
        this.switching_field = i;
        this.mPresenter = slateCollectionsGalleryPresenter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.switching_field) {
            case 0:
                SlateCollectionsGalleryPresenter slateCollectionsGalleryPresenter = this.mPresenter;
                // Re-checks the product-improvement state at click time, so the current setting
                // decides between the dialog and the gallery.
                if (slateCollectionsGalleryPresenter.shouldShowDataSharingDialog()) {
                    CollectionsDataSharingDisclaimer collectionsDataSharingDisclaimer =
                            slateCollectionsGalleryPresenter.mDataSharingDisclaimer;
                    SlateCollectionsGalleryPresenter$DisclaimerAgreeListener
                            agreeListener =
                                    new SlateCollectionsGalleryPresenter$DisclaimerAgreeListener(
                                            slateCollectionsGalleryPresenter);
                    collectionsDataSharingDisclaimer.show(
                            collectionsDataSharingDisclaimer.mActivity.getSupportFragmentManager(),
                            "CollectionsDataSharingDisclaimer");
                    collectionsDataSharingDisclaimer.recordActionHistogram(1);
                    // The agree listener is stored, wrapped in Optional, after the dialog has been
                    // shown and its action histogram recorded with 1.
                    collectionsDataSharingDisclaimer.mOnAgreeClickedListener =
                            Optional.of(agreeListener);
                } else {
                    slateCollectionsGalleryPresenter.showGalleryView();
                    // The delete tutorial is posted to the main looper to run 100 ms later, after
                    // showGalleryView has already run.
                    new Handler(Looper.getMainLooper())
                            .postDelayed(
                                    new SlateCollectionsGalleryPresenter$ShowDeleteTutorialTask(
                                            slateCollectionsGalleryPresenter, 0),
                                    100L);
                }
                // Recorded on both paths, after either the dialog or the gallery has been started.
                RecordHistogram.recordCount100Histogram(
                        1, "Collections.FirstRunView.DismissViewClicked");
                break;
            default:
                // Any selector other than 0 lands here; unlike the dismiss path, this click is
                // counted in a 1000-bucket count histogram rather than a 100-bucket one.
                this.mPresenter.mActivity.openNewTab(
                        0,
                        "https://m.media-amazon.com/images/G/01/silk/Collections/SilkCollectionsFeature.mp4");
                RecordHistogram.recordCount1000Histogram(1, "Collections.FirstRunView.DemoVideoClicked");
                break;
        }
    }
}
