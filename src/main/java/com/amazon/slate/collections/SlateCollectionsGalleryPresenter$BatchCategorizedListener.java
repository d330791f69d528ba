/*
 * Connects the batch categorizer's completion callback to the gallery presenter. The presenter
 * captured at construction is handed to a delayed tutorial task, so the callback itself does no UI
 * work.
 */
package com.amazon.slate.collections;

import android.os.Handler;
import android.os.Looper;

/**
 * Once batch tab categorization finishes, queues the delete-collections tutorial on the main
 * thread after 500 ms, using case 2 of SlateCollectionsGalleryPresenter$ShowDeleteTutorialTask.
 */
public final /* synthetic */ class SlateCollectionsGalleryPresenter$BatchCategorizedListener
        implements CollectionsBatchTabsCategorizer$BatchCompletionStatusListener {
    public final /* synthetic */ SlateCollectionsGalleryPresenter mPresenter;

    public /* synthetic */ SlateCollectionsGalleryPresenter$BatchCategorizedListener(
            SlateCollectionsGalleryPresenter slateCollectionsGalleryPresenter) {
        this.mPresenter = slateCollectionsGalleryPresenter;
    }

    @Override // CollectionsBatchTabsCategorizer$BatchCompletionStatusListener
    public final void onBatchCategorizationCompleted() {
        SlateCollectionsGalleryPresenter slateCollectionsGalleryPresenter = this.mPresenter;
        // A new Handler bound to the main looper is made on each call, so the task runs on the
        // main thread whichever thread reports completion. Two completions queue two tasks.
        new Handler(Looper.getMainLooper())
                .postDelayed(
                        new SlateCollectionsGalleryPresenter$ShowDeleteTutorialTask(
                                slateCollectionsGalleryPresenter, 2),
                        500L);
    }
}
