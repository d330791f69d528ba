/*
 * Rebuilds one presenter's slice of the position map from its current size when the presenter
 * reports a wholesale change, then refreshes the entire RecyclerView.
 */
package com.amazon.slate.browser.startpage.recycler;

public final class PresenterAdapter$PresenterResync implements PresenterAdapter$ExceptionWrapper {
    public final PresenterAdapter mAdapter;
    public final RecyclablePresenter mPresenter;

    public PresenterAdapter$PresenterResync(PresenterAdapter presenterAdapter, RecyclablePresenter recyclablePresenter) {
        this.mAdapter = presenterAdapter;
        this.mPresenter = recyclablePresenter;
    }

    public final void apply() throws PresenterTracker$PresenterNotFoundException {
        PresenterAdapter presenterAdapter = this.mAdapter;
        PresenterTracker tracker = presenterAdapter.mTracker;
        RecyclablePresenter recyclablePresenter = this.mPresenter;
        PresenterTracker$PresenterTokenList positionToPresenterMap = tracker.mPositionToPresenterMap;
        PresenterTracker$PresenterDataCache cache = tracker.mCache;
        if (cache.containsKey(recyclablePresenter)) {
            int lastKnownOffset = cache.getLastKnownOffset(recyclablePresenter);
            // The slice is located by the cached offset and old size: offset 4, old size 3 and new
            // size 5 give removeRange(4, 7), then five new tokens at 4.
            positionToPresenterMap.removeRange(lastKnownOffset, cache.getLastKnownSize(recyclablePresenter) + lastKnownOffset);
            positionToPresenterMap.addAll(lastKnownOffset, PresenterTracker.createPresenterTokens(recyclablePresenter, recyclablePresenter.getSize()));
            tracker.updateOffsets();
            // A full refresh covers any difference between old and new size without computing
            // ranged changes.
            presenterAdapter.notifyDataSetChanged();
            return;
        }
        throw new PresenterTracker$PresenterNotFoundException("Untracked Presenter");
    }
}
