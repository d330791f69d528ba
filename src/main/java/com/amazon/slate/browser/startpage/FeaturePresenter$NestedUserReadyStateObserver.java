/*
 * Forwards a child presenter's init-started and user-ready events to a parent presenter, which
 * reports them as its own; observation start and end are ignored.
 */
package com.amazon.slate.browser.startpage;

public final class FeaturePresenter$NestedUserReadyStateObserver extends
        FeaturePresenter$StubbedPresenterStateObserver {
    public final FeaturePresenter mParentPresenter;

    public FeaturePresenter$NestedUserReadyStateObserver(FeaturePresenter parentPresenter) {
        this.mParentPresenter = parentPresenter;
    }

    public final void onInitStarted(FeaturePresenter featurePresenter) {
        this.mParentPresenter.notifyInitStarted();
    }

    public final void onUserReadyStateReached(FeaturePresenter featurePresenter) {
        this.mParentPresenter.notifyUserReadyStateReached();
    }
}
