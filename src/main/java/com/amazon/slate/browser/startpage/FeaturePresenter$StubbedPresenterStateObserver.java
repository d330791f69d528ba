package com.amazon.slate.browser.startpage;

/**
 * Stub for implementations that need to respond to only a subset of the available state observer.
 */
public abstract class FeaturePresenter$StubbedPresenterStateObserver implements
        FeaturePresenter$PresenterStateObserver {
    public void onInitStarted(FeaturePresenter featurePresenter) {}

    /**
     * Observation start and end are fixed no-ops; subclasses can override only init-start and
     * user-ready.
     */
    public final void onObservationEnded(FeaturePresenter featurePresenter) {}

    public final void onObservationStarted(FeaturePresenter featurePresenter) {}
}
