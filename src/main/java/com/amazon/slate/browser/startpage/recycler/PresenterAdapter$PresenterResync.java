package com.amazon.slate.browser.startpage.recycler;

/**
 * Full resync of one presenter after an unspecified change.
 */
public final class PresenterAdapter$$ExternalSyntheticLambda1 implements PresenterAdapter$ExceptionWrapper {
    public final PresenterAdapter f$0;
    public final RecyclablePresenter f$1;

    public PresenterAdapter$$ExternalSyntheticLambda1(PresenterAdapter presenterAdapter, RecyclablePresenter recyclablePresenter) {
        this.f$0 = presenterAdapter;
        this.f$1 = recyclablePresenter;
    }

    public final void apply() throws PresenterTracker$PresenterNotFoundException {
        PresenterAdapter presenterAdapter = this.f$0;
        PresenterTracker tracker = presenterAdapter.mTracker;
        RecyclablePresenter recyclablePresenter = this.f$1;
        PresenterTracker$PresenterTokenList positionToPresenterMap = tracker.mPositionToPresenterMap;
        PresenterTracker$PresenterDataCache cache = tracker.mCache;
        if (cache.containsKey(recyclablePresenter)) {
            // Replaces the presenter's old slice with one sized by its current getSize(). For
            // example, offset 4, old size 3, new size 5: tokens 4..6 are removed and 5 new tokens
            // are inserted at 4.
            int lastKnownOffset = cache.getLastKnownOffset(recyclablePresenter);
            positionToPresenterMap.removeRange(lastKnownOffset, cache.getLastKnownSize(recyclablePresenter) + lastKnownOffset);
            positionToPresenterMap.addAll(lastKnownOffset, PresenterTracker.createPresenterTokens(recyclablePresenter, recyclablePresenter.getSize()));
            tracker.updateOffsets();
            presenterAdapter.notifyDataSetChanged();
            return;
        }
        // Logged and swallowed by wrapExceptionHandling.
        throw new PresenterTracker$PresenterNotFoundException("Untracked Presenter");
    }
}
