package com.amazon.slate.browser.startpage;

/**
 * An observer notified whenever a {@code FeaturePresenter} enters or exits a state.
 */
public interface FeaturePresenter$PresenterStateObserver {
    void onInitStarted(FeaturePresenter featurePresenter);

    /**
     * Called when this observer is replaced or detached.
     */
    void onObservationEnded(FeaturePresenter featurePresenter);

    /**
     * Called when this observer is attached to a presenter.
     */
    void onObservationStarted(FeaturePresenter featurePresenter);

    void onUserReadyStateReached(FeaturePresenter featurePresenter);
}
