/*
 * Passed to Optional.ifPresent by notifyGalleryAndDetailViewOfUpdate, so it runs only when a
 * detail presenter is registered.
 */
package com.amazon.components.collections.manager;

import com.amazon.slate.collections.SlateCollectionsDetailPresenter;

import java.util.function.Consumer;

/** Refreshes a detail presenter whose view state is 1 or 2. */
public final class CollectionsManager$RefreshDetailViewConsumer implements Consumer {
    @Override
    public final void accept(Object obj) {
        SlateCollectionsDetailPresenter presenter = (SlateCollectionsDetailPresenter) obj;
        long nanoTime = System.nanoTime();
        int detailViewState = presenter.mDetailViewState;
        // Any other state, such as 0, leaves the view untouched and ignores the timestamp read
        // above.
        if (detailViewState != 1 && detailViewState != 2) {
            return;
        }
        presenter.refreshDetailView(nanoTime, "CollectionManager");
    }
}
