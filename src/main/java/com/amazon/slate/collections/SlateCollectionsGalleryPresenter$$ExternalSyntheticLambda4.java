package com.amazon.slate.collections;

import android.os.Handler;
import android.os.Looper;

/**
 * Once batch tab categorization finishes, queues the delete-collections tutorial on the main
 * thread after 500 ms, using case 2 of SlateCollectionsGalleryPresenter$$ExternalSyntheticLambda3.
 */
public final /* synthetic */ class SlateCollectionsGalleryPresenter$$ExternalSyntheticLambda4
        implements CollectionsBatchTabsCategorizer$BatchCompletionStatusListener {
    public final /* synthetic */ SlateCollectionsGalleryPresenter mPresenter;

    public /* synthetic */ SlateCollectionsGalleryPresenter$$ExternalSyntheticLambda4(
            SlateCollectionsGalleryPresenter slateCollectionsGalleryPresenter) {
        this.mPresenter = slateCollectionsGalleryPresenter;
    }

    @Override // CollectionsBatchTabsCategorizer$BatchCompletionStatusListener
    public final void onBatchCategorizationCompleted() {
        SlateCollectionsGalleryPresenter slateCollectionsGalleryPresenter = this.mPresenter;
        new Handler(Looper.getMainLooper())
                .postDelayed(
                        new SlateCollectionsGalleryPresenter$$ExternalSyntheticLambda3(
                                slateCollectionsGalleryPresenter, 2),
                        500L);
    }
}
