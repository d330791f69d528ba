/*
 * Raw map from each presenter to its cached offset and size, keyed by the presenter's equals and
 * hashCode.
 */
package com.amazon.slate.browser.startpage.recycler;

import java.util.HashMap;

public final class PresenterTracker$PresenterDataCache extends HashMap {
    public final int getLastKnownOffset(RecyclablePresenter presenter)
            throws PresenterTracker$PresenterNotFoundException {
        // A missing presenter raises a checked exception instead of the NullPointerException that
        // dereferencing a null lookup would cause.
        if (!containsKey(presenter)) {
            throw new PresenterTracker$PresenterNotFoundException("Untracked Presenter");
        }
        return ((PresenterTracker$PresenterCachedData) get(presenter)).mLastKnownOffset;
    }

    public final int getLastKnownSize(RecyclablePresenter presenter)
            throws PresenterTracker$PresenterNotFoundException {
        if (!containsKey(presenter)) {
            throw new PresenterTracker$PresenterNotFoundException("Untracked Presenter");
        }
        return ((PresenterTracker$PresenterCachedData) get(presenter)).mLastKnownSize;
    }

    public PresenterTracker$PresenterDataCache(int initialCapacity) {
        super(initialCapacity);
    }
}
