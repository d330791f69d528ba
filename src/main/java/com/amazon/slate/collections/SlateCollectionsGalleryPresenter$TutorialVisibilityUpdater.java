/*
 * Consumer passed to Optional.ifPresent on the presenter's first-run tutorial holder. It hands its
 * selector to a visibility consumer on the tutorial's view and records a boolean show histogram.
 * Selector 0 is used when the gallery is shown in place of the tutorial, and 1 when the
 * data-sharing dialog is still due.
 */
package com.amazon.slate.collections;

import java.util.function.Consumer;

import org.chromium.base.metrics.RecordHistogram;

public final /* synthetic */ class SlateCollectionsGalleryPresenter$TutorialVisibilityUpdater
        implements Consumer {
    public final /* synthetic */ int switching_field;

    public /* synthetic */ SlateCollectionsGalleryPresenter$TutorialVisibilityUpdater(int i) {
        // 0 records Show as false; any other value records Show as true.
        this.switching_field = i;
    }

    // Updates the first-run tutorial view and records whether it is shown.
    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        CollectionsFirstRunTutorial collectionsFirstRunTutorial =
                (CollectionsFirstRunTutorial) obj;
        switch (this.switching_field) {
            case 0:
                // Does nothing if the tutorial has no view, but the histogram below is still
                // recorded.
                collectionsFirstRunTutorial.mTutorialView.ifPresent(
                        new VisibilityConsumer(0));
                RecordHistogram.recordBooleanHistogram("Collections.FirstRunView.Show", false);
                break;
            default:
                collectionsFirstRunTutorial.mTutorialView.ifPresent(
                        new VisibilityConsumer(1));
                RecordHistogram.recordBooleanHistogram("Collections.FirstRunView.Show", true);
                break;
        }
    }
}
