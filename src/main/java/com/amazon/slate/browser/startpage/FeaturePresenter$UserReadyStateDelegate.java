/*
 * Tracks which observed child presenters have not yet started init and which are not yet
 * user-ready, and tells the nested observer once the last child becomes user-ready. Children enter
 * both sets when observation starts and leave them on the matching event or when observation ends.
 */
package com.amazon.slate.browser.startpage;

import com.amazon.slate.browser.startpage.recycler.PresenterTracker$ChildPresenterStateObserver;

import java.util.HashSet;

public final class FeaturePresenter$UserReadyStateDelegate implements
        FeaturePresenter$PresenterStateObserver {
    public final PresenterTracker$ChildPresenterStateObserver mNestedObserver;
    public final HashSet mNotYetUserReadyPresenters = new HashSet();
    public final HashSet mWaitingToInitPresenters = new HashSet();

    public FeaturePresenter$UserReadyStateDelegate(PresenterTracker$ChildPresenterStateObserver nestedObserver) {
        this.mNestedObserver = nestedObserver;
    }

    public final void onInitStarted(FeaturePresenter featurePresenter) {
        this.mWaitingToInitPresenters.remove(featurePresenter);
        if (this.mWaitingToInitPresenters.isEmpty()) {
            this.mNestedObserver.getClass();
        }
    }

    public final void onObservationEnded(FeaturePresenter featurePresenter) {
        // Ending observation drops the child without any signal, so a set emptied this way
        // notifies nobody until another child reports user-ready.
        this.mNotYetUserReadyPresenters.remove(featurePresenter);
        this.mWaitingToInitPresenters.remove(featurePresenter);
        this.mNestedObserver.getClass();
    }

    public final void onObservationStarted(FeaturePresenter featurePresenter) {
        this.mNotYetUserReadyPresenters.add(featurePresenter);
        this.mWaitingToInitPresenters.add(featurePresenter);
        this.mNestedObserver.getClass();
    }

    public final void onUserReadyStateReached(FeaturePresenter featurePresenter) {
        this.mNotYetUserReadyPresenters.remove(featurePresenter);
        // Fires on each call that finds the set empty, including a repeat from a child already
        // marked ready; the presenter passed on is the one reporting.
        if (this.mNotYetUserReadyPresenters.isEmpty()) {
            this.mNestedObserver.onUserReadyStateReached(featurePresenter);
        }
    }
}
