/*
 * Applies a presenter's insert or remove report to the tracker's position map, then tells the
 * RecyclerView which absolute range changed. The tracker's cached offset and size for the
 * presenter bound each request; a request outside them throws InvalidPositionException, which the
 * caller's wrapExceptionHandling logs.
 */
package com.amazon.slate.browser.startpage.recycler;

public final class PresenterAdapter$ItemRangeUpdate implements PresenterAdapter$ExceptionWrapper {
    // 0 removes a range of items, any other id inserts one
    public final int $id;
    public final PresenterAdapter mAdapter;
    public final RecyclablePresenter mPresenter;
    public final int mPositionStart;
    public final int mItemCount;

    public PresenterAdapter$ItemRangeUpdate(PresenterAdapter presenterAdapter, RecyclablePresenter recyclablePresenter, int positionStart, int itemCount, int id) {
        this.$id = id;
        this.mAdapter = presenterAdapter;
        this.mPresenter = recyclablePresenter;
        this.mPositionStart = positionStart;
        this.mItemCount = itemCount;
    }

    public final void apply() throws PresenterTracker$InvalidPositionException, PresenterTracker$PresenterNotFoundException {
        switch (this.$id) {
            case 0:
                PresenterAdapter presenterAdapter = this.mAdapter;
                PresenterTracker tracker = presenterAdapter.mTracker;
                RecyclablePresenter recyclablePresenter = this.mPresenter;
                int positionStart = this.mPositionStart;
                int itemCount = this.mItemCount;
                PresenterTracker$PresenterTokenList positionToPresenterMap = tracker.mPositionToPresenterMap;
                PresenterTracker$PresenterDataCache cache = tracker.mCache;
                // Removal must end within the cached size: with size 4, start 2 and count 2 passes
                // (4 <= 4), while count 3 throws.
                if (positionStart + itemCount <= cache.getLastKnownSize(recyclablePresenter)) {
                    int lastKnownOffset = cache.getLastKnownOffset(recyclablePresenter);
                    // Drops itemCount tokens beginning at the presenter's cached offset;
                    // updateOffsets then refreshes the cache before the absolute position is
                    // computed from it.
                    positionToPresenterMap.removeRange(lastKnownOffset, lastKnownOffset + itemCount);
                    tracker.updateOffsets();
                    presenterAdapter.notifyItemRangeRemoved(presenterAdapter.mTracker.getAbsolutePositionForPresenterItem(recyclablePresenter, positionStart), itemCount);
                    return;
                }
                throw new PresenterTracker$InvalidPositionException("Trying to remove more items not in presenter, the size may have been updated without notifying it");
            default:
                PresenterAdapter presenterAdapter2 = this.mAdapter;
                PresenterTracker tracker2 = presenterAdapter2.mTracker;
                RecyclablePresenter recyclablePresenter2 = this.mPresenter;
                int positionStart2 = this.mPositionStart;
                int itemCount2 = this.mItemCount;
                PresenterTracker$PresenterDataCache cache2 = tracker2.mCache;
                // Insertion may start at the cached size itself, so with size 4 a start of 4
                // appends after the last item and a start of 5 throws.
                if (positionStart2 <= cache2.getLastKnownSize(recyclablePresenter2)) {
                    PresenterTracker$PresenterTokenList positionToPresenterMap2 = tracker2.mPositionToPresenterMap;
                    // New tokens for the presenter go in at its cached offset, and offsets are
                    // recomputed before the absolute position is reported, so that position
                    // accounts for the inserted items.
                    positionToPresenterMap2.addAll(cache2.getLastKnownOffset(recyclablePresenter2), PresenterTracker.createPresenterTokens(recyclablePresenter2, itemCount2));
                    tracker2.updateOffsets();
                    presenterAdapter2.notifyItemRangeInserted(presenterAdapter2.mTracker.getAbsolutePositionForPresenterItem(recyclablePresenter2, positionStart2), itemCount2);
                    return;
                }
                throw new PresenterTracker$InvalidPositionException("Trying to add items out of presenter, the size may have been updated without notifying it");
        }
    }
}
