/*
 * Extends the shared gallery presenter with a gate: before the gallery opens, the
 * product-improvement setting decides whether the data-sharing disclaimer must come first. show()
 * either displays the gallery and queues the delete tutorial, or leaves the first-run tutorial up
 * so its click listener can open the disclaimer. showGalleryView() is the path that listener takes
 * when no disclaimer is due.
 */
package com.amazon.slate.collections;

import android.os.Handler;
import android.os.Looper;

import com.amazon.components.collections.events.EventBus;
import com.amazon.components.collections.gallery.CollectionsGallery;
import com.amazon.components.collections.gallery.CollectionsGalleryPresenter;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.settings.privacy.DataSharingSettings;

import java.util.Optional;

public final class SlateCollectionsGalleryPresenter extends CollectionsGalleryPresenter {
    /**
     * Optional first-run tutorial; it starts empty, and until something sets it, the tutorial
     * updates in show() and showGalleryView() do nothing.
     */
    public Optional mTutorialView;
    public final CollectionsDataSharingDisclaimer mDataSharingDisclaimer;
    public final SlateActivity mActivity;

    public SlateCollectionsGalleryPresenter(
            CollectionsGallery galleryView,
            SlateCollectionsDetailPresenter detailPresenter,
            SlateActivity activity,
            SlateTabManagerDelegate tabManagerDelegate,
            EventBus eventBus) {
        super(galleryView, detailPresenter, activity, tabManagerDelegate, eventBus);
        mActivity = activity;
        mTutorialView = Optional.empty();
        // One disclaimer per presenter, built from the same activity and reused by every show
        // check.
        mDataSharingDisclaimer = new CollectionsDataSharingDisclaimer(activity);
    }

    /**
     * Returns true for state 2 or 3, and for state 1 only when the stored PrivacyOptOut flag is
     * false, setting the disclaimer's experiment flag as a side effect. For example, state 1 with
     * the key absent reads the default true, falls through, and returns false because 1 is neither
     * 2 nor 3.
     */
    public final boolean shouldShowDataSharingDialog() {
        CollectionsDataSharingDisclaimer dataSharingDisclaimer = mDataSharingDisclaimer;
        dataSharingDisclaimer.getClass();
        int productImprovementEnabledState =
                DataSharingSettings.getProductImprovementEnabledState();
        if (productImprovementEnabledState == 1) {
            if (!KeyValueStoreManager$LazyHolder.INSTANCE.readBoolean("PrivacyOptOut", true)) {
                dataSharingDisclaimer.mIsInDeprecatedPrivacyOptOutExperiment = true;
                return true;
            }
        }
        if (productImprovementEnabledState != 3 && productImprovementEnabledState != 2) {
            return false;
        }
        // Cleared here so a flag set by an earlier state-1 call does not carry over to the state 2
        // or 3 case.
        dataSharingDisclaimer.mIsInDeprecatedPrivacyOptOutExperiment = false;
        return true;
    }

    @Override
    public final void show() {
        // The gallery opens directly only when no disclaimer is due; otherwise the tutorial is
        // marked shown and the gallery stays closed.
        if (!shouldShowDataSharingDialog()) {
            mTutorialView.ifPresent(new SlateCollectionsGalleryPresenter$TutorialVisibilityUpdater(0));
            super.show();
            // The delete tutorial is queued 500 ms after the gallery is shown.
            new Handler(Looper.getMainLooper())
                    .postDelayed(
                            new SlateCollectionsGalleryPresenter$ShowDeleteTutorialTask(
                                    this, 1),
                            500L);
            return;
        }
        mTutorialView.ifPresent(new SlateCollectionsGalleryPresenter$TutorialVisibilityUpdater(1));
    }

    public final void showGalleryView() {
        mTutorialView.ifPresent(new SlateCollectionsGalleryPresenter$TutorialVisibilityUpdater(0));
        super.show();
        // Unlike show(), this path also writes false to the ShouldShowCollectionsTutorial key
        // after the gallery is shown.
        KeyValueStoreManager$LazyHolder.INSTANCE.writeBoolean("ShouldShowCollectionsTutorial", false);
    }
}
