package com.amazon.slate.browser.startpage;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A {@link FeaturePresenter} that overlays another {@link FeaturePresenter}. If that overlaid
 * {@link FeaturePresenter} contains asynchronously loaded data, then this {@link FeaturePresenter}
 * keeps track of and propagates events relating to that asynchronicity for the container presenter.
 *
 *               -------------------------
 *    parent --> | OverlayedPresenterDecorator  |
 *               | ----------------------- |
 *               | | overlaidPresenter   | |
 *               | |                     | |
 *               | ----------------------- |
 *               -------------------------
 */
public class OverlayedPresenterDecorator extends FeaturePresenter {

    public final FeaturePresenter mPresenter;
    public final FrameLayout mParentView;

    /**
     * Create a new overlay {@link FeaturePresenter} decorating the provided {@code presenter}.
     * @param presenter The presenter to decorate.
     */
    public OverlayedPresenterDecorator(Context context, FeaturePresenter presenter) {
        // No reporter is set here; metrics come from the decorated presenter.
        super(null /* reporter */);

        mPresenter = presenter;
        FeaturePresenter$NestedUserReadyStateObserver observer =
                new FeaturePresenter$NestedUserReadyStateObserver(this);
        // End the previous observation before replacing the state observer.
        FeaturePresenter$PresenterStateObserver previousObserver = presenter.mPresenterStateObserver;
        // The presenter may already report to another observer. That observation is ended first so
        // it is not left waiting. From here on, ready-state events go through this decorator.
        if (previousObserver != null) {
            previousObserver.onObservationEnded(presenter);
        }
        presenter.mPresenterStateObserver = observer;

        mParentView = new FrameLayout(context);
        mParentView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, 1));
        // The decorated view is attached here, so it must not already have a parent, or Android
        // throws.
        mParentView.addView(presenter.getView());
    }

    @Override
    public View getView() {
        return mParentView;
    }

    @Override
    public void init() {
        mPresenter.init();
    }

    @Override
    public void onDestroy() {
        // destroy() is used instead of onDestroy() so the decorated presenter runs its full
        // teardown.
        mPresenter.destroy();
    }

    @Override
    public boolean isShown() {
        return mPresenter.isShown();
    }

    @Override
    public void notifyUnseen() {
        // Seen state lives only in the decorated presenter; this decorator keeps none of its own.
        mPresenter.notifyUnseen();
    }

    @Override
    public void notifySeen() {
        mPresenter.notifySeen();
    }

    @Override
    public boolean isSeen() {
        return mPresenter.isSeen();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mPresenter.onConfigurationChanged(newConfig);
    }

}
