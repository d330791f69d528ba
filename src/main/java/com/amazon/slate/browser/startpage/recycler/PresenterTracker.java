/*
 * Maps the flat item positions of the grid onto the child presenters that own them. Each presenter
 * covers a run of consecutive positions equal to its size. The token list holds one entry per
 * position naming its owner, and the cache records each presenter's starting offset and size.
 * Lookups translate between grid positions and positions inside a presenter using these two, and
 * updateOffsets refreshes the cache after sizes change. Children's user-ready events are routed
 * through one shared delegate to the observer the recycler sets.
 */
package com.amazon.slate.browser.startpage.recycler;

import com.amazon.slate.browser.startpage.FeaturePresenter;
import com.amazon.slate.browser.startpage.FeaturePresenter$UserReadyStateDelegate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PresenterTracker {
    public final PresenterTracker$PresenterDataCache mCache;
    public final FeaturePresenter$UserReadyStateDelegate mObserverDelegate;
    public final List<RecyclablePresenter> mPresenters;
    public final PresenterTracker$PresenterTokenList mPositionToPresenterMap;
    /**
     * Set by the recycler and cleared on its destroy; while it is null, child content-ready events
     * are dropped.
     */
    public RecyclerCallbackHandler mTrackedPresentersObserver;

    public PresenterTracker(List<? extends FeaturePresenter> presenters) {
        // The list is cast, not copied, so its order defines position order; every element must be
        // a RecyclablePresenter or the later casts fail.
        mPresenters = (List<RecyclablePresenter>) presenters;
        // One delegate is shared by every child, so any child's user-ready event reaches the same
        // observer.
        mObserverDelegate = new FeaturePresenter$UserReadyStateDelegate(new PresenterTracker$ChildPresenterStateObserver(this));
        for (FeaturePresenter presenter : presenters) {
            presenter.setPresenterStateObserver(mObserverDelegate);
        }
        mPositionToPresenterMap = new PresenterTracker$PresenterTokenList(mPresenters.size());
        for (Object item : mPresenters) {
            RecyclablePresenter presenter = (RecyclablePresenter) item;
            // Presenters with no items get no tokens and so own no position, though they still get
            // a cache entry below.
            if (presenter.getSize() < 1) {
                continue;
            }
            // Example: sizes A=2, B=0, C=3 give tokens [A, A, C, C, C].
            mPositionToPresenterMap.addAll(createPresenterTokens(presenter, presenter.getSize()));
        }
        int i = 0;
        mCache = new PresenterTracker$PresenterDataCache(mPresenters.size());
        Iterator iterator = mPresenters.iterator();
        while (iterator.hasNext()) {
            RecyclablePresenter presenter = (RecyclablePresenter)iterator.next();
            int count = presenter.getSize();
            PresenterTracker$PresenterCachedData presenterCount = new PresenterTracker$PresenterCachedData();
            // Offsets are running totals of sizes: in the same example A starts at 0, B at 2 and C
            // at 2, so an empty presenter shares the offset of the next one.
            presenterCount.mLastKnownOffset = i;
            presenterCount.mLastKnownSize = count;
            mCache.put(presenter, presenterCount);
            i += presenter.getSize();
        }
    }

    public static ArrayList<RecyclablePresenter> createPresenterTokens(RecyclablePresenter presenter, int count) {
        ArrayList<RecyclablePresenter> tokens = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            tokens.add(presenter);
        }
        return tokens;
    }

    public final void notifyPresenters(PresenterAdapter$InitedState$PresenterNotification action) {
        Iterator iterator = mPresenters.iterator();
        while (iterator.hasNext()) {
            FeaturePresenter presenter = (RecyclablePresenter)iterator.next();

            // Id 0 marks each presenter seen, id 1 reports the tab shown, and any other id
            // destroys every presenter.
            int kind = action.$id;
            switch (kind) {
                case 0:
                    presenter.notifySeen();
                    break;
                case 1:
                    presenter.onBrowserTabShown();
                    break;
                default:
                    presenter.destroy();
                    break;
            }
        }

    }

    public final int getAbsolutePositionForPresenterItem(RecyclablePresenter presenter, int position)
            throws PresenterTracker$InvalidPositionException, PresenterTracker$PresenterNotFoundException {
        // Rejects negative positions and positions above the presenter's current size; the offset
        // comes from the cache, so it reflects the last updateOffsets. Example: C at offset 2 with
        // position 1 gives 3.
        if (presenter.getSize() < position || position < 0) {
            throw new PresenterTracker$InvalidPositionException("Position "+ position +" doesn't exist in presenter with "+ presenter.getSize() +" items");
        }
        return position + mCache.getLastKnownOffset(presenter);
    }

    public final int getPositionInPresenterAt(int position)
            throws PresenterTracker$InvalidPositionException, PresenterTracker$PresenterNotFoundException {
        // A negative or too large position already fails here, since the token list lookup throws.
        RecyclablePresenter presenter = getPresenterAt(position);
        int offset = mCache.getLastKnownOffset(presenter);
        // Catches a presenter that shrank since the tokens were built: if C at offset 2 now has
        // size 1, position 3 throws because 2 + 1 <= 3, while at size 3 it returns 1.
        if (offset + presenter.getSize() <= position || position < 0) {
            throw new PresenterTracker$InvalidPositionException("Presenter don't have enough items, maybe out of sync");
        } else {
            return position - offset;
        }
    }

    public final RecyclablePresenter getPresenterAt(int position) throws PresenterTracker$InvalidPositionException {
        try {
            // ArrayList.get throws for a negative or too large index, and that is turned into the
            // checked InvalidPositionException.
            return mPositionToPresenterMap.get(position);
        } catch (IndexOutOfBoundsException exception) {
            throw new PresenterTracker$InvalidPositionException("Untracked position");
        }
    }

    /**
     * Recomputes offsets and sizes in list order as the constructor does, but only for presenters
     * already cached; the token list is not rebuilt here.
     */
    public final void updateOffsets() throws PresenterTracker$PresenterNotFoundException {
        int i = 0;
        Iterator iterator = mPresenters.iterator();
        while (iterator.hasNext()) {
            RecyclablePresenter presenter = (RecyclablePresenter)iterator.next();

            // A presenter added to the list after construction has no entry, so the pass stops
            // with PresenterNotFoundException and leaves the earlier entries already updated.
            if (!mCache.containsKey(presenter)) {
                throw new PresenterTracker$PresenterNotFoundException("Untracked Presenter");
            }
            PresenterTracker$PresenterCachedData cachedData = (PresenterTracker$PresenterCachedData) mCache
                    .get(presenter);
            cachedData.mLastKnownOffset = i;
            int count = presenter.getSize();
            if (!mCache.containsKey(presenter)) {
                throw new PresenterTracker$PresenterNotFoundException("Untracked Presenter");
            }
            cachedData = (PresenterTracker$PresenterCachedData) mCache
                    .get(presenter);
            cachedData.mLastKnownSize = count;
            i += presenter.getSize();
        }
    }



}
