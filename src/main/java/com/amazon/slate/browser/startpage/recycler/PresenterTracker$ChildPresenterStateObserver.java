/*
 * Forwards each child presenter's user-ready event to the recycler behind the tracker's observer,
 * calling notifyContentReady once per event. The observer is read at each event, so after the
 * recycler clears it on destroy, events are dropped.
 */
package com.amazon.slate.browser.startpage.recycler;

import com.amazon.slate.browser.startpage.FeaturePresenter;
import com.amazon.slate.browser.startpage.FeaturePresenter$StubbedPresenterStateObserver;

public final class PresenterTracker$ChildPresenterStateObserver extends FeaturePresenter$StubbedPresenterStateObserver {
    public final PresenterTracker tracker;

    public PresenterTracker$ChildPresenterStateObserver(PresenterTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onUserReadyStateReached(FeaturePresenter presenter) {
        PresenterTracker observer = tracker;
        if (observer.mTrackedPresentersObserver != null) {
            ((PresenterRecycler) observer.mTrackedPresentersObserver.target).notifyContentReady();
        }
    }

}
