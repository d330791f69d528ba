/*
 * Routes update reports from one presenter to the adapter, tagged with that presenter so its
 * positions can be mapped into the combined list. Structural changes go through
 * wrapExceptionHandling; range changes are checked and translated here.
 */
package com.amazon.slate.browser.startpage.recycler;

import com.amazon.components.assertion.DCheck;

public final class PresenterAdapter$WrappedPresenterUpdatesObserver implements RecyclablePresenter$UpdatesObserver {
    public final PresenterAdapter mAdapter;
    public final RecyclablePresenter mSourcePresenter;

    public PresenterAdapter$WrappedPresenterUpdatesObserver(PresenterAdapter adapter, RecyclablePresenter presenter) {
        this.mAdapter = adapter;
        this.mSourcePresenter = presenter;
    }

    public void onChanged() {
        this.mAdapter.wrapExceptionHandling(new PresenterAdapter$PresenterResync(this.mAdapter, this.mSourcePresenter));
    }

    public void onItemRangeChanged(int positionStart, int itemCount) {
        // Checked against the presenter's live size: size 5 with start 3 and count 3 needs 6
        // items, so it is logged and dropped.
        if (this.mSourcePresenter.getSize() < positionStart + itemCount) {
            DCheck.logException("Tried to change items not in presenter");
            return;
        }
        try {
            // Only the start is translated to an absolute position; the count carries over
            // unchanged, and the null payload asks RecyclerView for a full rebind of those items.
            this.mAdapter.notifyItemRangeChanged(this.mAdapter.mTracker.getAbsolutePositionForPresenterItem(this.mSourcePresenter, positionStart), itemCount, null);
        } catch (PresenterTracker$InvalidPositionException | PresenterTracker$PresenterNotFoundException e) {
            String message = e.getMessage();
            DCheck.logException(message);
        }
    }

    public void onItemRangeInserted(int positionStart, int itemCount) {
        // Id 1 selects insertion and id 0 removal in PresenterAdapter$ItemRangeUpdate.
        this.mAdapter.wrapExceptionHandling(new PresenterAdapter$ItemRangeUpdate(this.mAdapter, this.mSourcePresenter, positionStart, itemCount, 1));
    }

    public void onItemRangeRemoved(int positionStart, int itemCount) {
        this.mAdapter.wrapExceptionHandling(new PresenterAdapter$ItemRangeUpdate(this.mAdapter, this.mSourcePresenter, positionStart, itemCount, 0));
    }
}
