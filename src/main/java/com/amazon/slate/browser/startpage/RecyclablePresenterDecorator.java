/*
 * Wraps another start-page presenter and forwards its lifecycle, visibility, state and item calls
 * to that presenter, so subclasses override only what they change. Methods marked final always
 * forward unchanged. The others (init, onDestroy, notifySeen, notifyUnseen, setUpdatesObserver,
 * getSize) are the points a subclass may change.
 */
package com.amazon.slate.browser.startpage;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$NullObserver;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$UpdatesObserver;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;

public abstract class RecyclablePresenterDecorator extends RecyclablePresenter {
    /**
     * Starts as a null-object observer so the field is never null.
     */
    public RecyclablePresenter$UpdatesObserver mObserver = new RecyclablePresenter$NullObserver();
    public RecyclablePresenter mPresenter;

    public RecyclablePresenterDecorator(RecyclablePresenter presenter) {
        // null goes to the superclass; behavior comes from the wrapped presenter set just below.
        super(null);
        mPresenter = presenter;
        // The wrapped presenter's state changes are reported through an observer built around this
        // decorator.
        mPresenter.setPresenterStateObserver(new FeaturePresenter$NestedUserReadyStateObserver(this));
    }

    @Override
    public void init() {
        mPresenter.init();
    }

    @Override
    public void onDestroy() {
        // Destroying the decorator destroys the wrapped presenter through destroy(), not
        // onDestroy().
        mPresenter.destroy();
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
    public final void updateState(String state) {
        mPresenter.updateState(state);
    }

    @Override
    public final boolean isSeen() {
        return mPresenter.isSeen();
    }

    @Override
    public final boolean isShown() {
        return mPresenter.isShown();
    }

    @Override
    public final int getItemViewTypeAt(int position) {
        return mPresenter.getItemViewTypeAt(position);
    }

    @Override
    public void setUpdatesObserver(RecyclablePresenter$UpdatesObserver observer) {
        // The observer goes straight to the wrapped presenter, so update notices come from it
        // directly.
        mPresenter.setUpdatesObserver(observer);
    }

    @Override
    public int getSize() {
        return mPresenter.getSize();
    }

    @Override
    public final void bindViewHolder(RecyclablePresenter$ViewHolder holder, int position) {
        mPresenter.bindViewHolder(holder, position);
    }

    @Override
    public final int getPositionInEnclosingGroup(int precedingItemCount) {
        // The wrapped presenter works out the position from the count of items before this group.
        return mPresenter.getPositionInEnclosingGroup(precedingItemCount);
    }
}
