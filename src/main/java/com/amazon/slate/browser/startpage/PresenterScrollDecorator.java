/*
 * Wraps a single presenter in a nested scroll view and forwards every lifecycle call and query to
 * it unchanged. The constructor takes over the wrapped presenter's state observer. The previous
 * observer, if any, is told its observation ended, and a nested observer bound to this decorator
 * replaces it, so readiness is reported on the decorator's behalf. The wrapped view's background
 * moves onto the scroll view, so it stays fixed while the content scrolls.
 */
package com.amazon.slate.browser.startpage;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.widget.NestedScrollView;
import android.view.View;

import com.amazon.slate.widget.SlateNestedScrollView;

/*
 * A simple decorator to take a {@link FeaturePresenter}, intercept it's {@link PresenterStateObserver},
 * replace it with our own, and decorate it with a ScrollView container
 */
public class PresenterScrollDecorator extends FeaturePresenter {

    public final FeaturePresenter mPresenter;
    public final NestedScrollView mScrollView;

    public PresenterScrollDecorator(Context context, FeaturePresenter presenter) {
        super(null);

        mPresenter = presenter;
        FeaturePresenter$NestedUserReadyStateObserver nestedObserver =
                new FeaturePresenter$NestedUserReadyStateObserver(this);
        // The old observer must be notified before it is overwritten; a null observer is allowed
        // and simply skipped.
        FeaturePresenter$PresenterStateObserver previousObserver = presenter.mPresenterStateObserver;
        if (previousObserver != null) {
            previousObserver.onObservationEnded(presenter);
        }
        presenter.mPresenterStateObserver = nestedObserver;

        mScrollView = new SlateNestedScrollView(context);
        // No overscroll effect and no scroll bars in either direction.
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mScrollView.setVerticalScrollBarEnabled(false);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.addView(presenter.getView());
        // The scroll view takes over the child's background drawable, and the child's is then
        // cleared so it is drawn only once; fill-viewport stretches the child to the scroll view's
        // height when its content is shorter.
        mScrollView.setBackgroundDrawable(presenter.getView().getBackground());
        mScrollView.setFillViewport(true);
        presenter.getView().setBackgroundDrawable(null);
    }

    @Override
    public View getView() {
        return mScrollView;
    }

    @Override
    public void init() {
        mPresenter.init();

    }

    @Override
    public boolean isSeen() {
        return mPresenter.isSeen();
    }

    @Override
    public boolean isShown() {
        return mPresenter.isShown();
    }

    @Override
    public void notifySeen() {
        mPresenter.notifySeen();
    }

    @Override
    public void notifyUnseen() {
        mPresenter.notifyUnseen();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mPresenter.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // Forwards through destroy rather than onDestroy, the same way PresenterContainer tears
        // down its children.
        mPresenter.destroy();
    }

    @Override
    public void updateState(String newState) {
        mPresenter.updateState(newState);
    }
}
