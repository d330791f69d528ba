/*
 * RecyclerView adapter that shows several presenters as one list. A state object decides the item
 * count and receives lifecycle calls, starting as a DefaultState; once a tracker exists, each
 * absolute position is resolved to a presenter and a position inside it for view types and
 * binding. View holders come from the factory's view-holder factory and receive attach, detach and
 * recycle events.
 */
package com.amazon.slate.browser.startpage.recycler;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.utils.DCheckWrapper;

public final class PresenterAdapter extends RecyclerView.Adapter {
    /**
     * Handed to each tracker built by InitedState.doInit.
     */
    public RecyclerCallbackHandler mTrackedPresentersObserver;
    /**
     * Null until InitedState.doInit assigns it; the DCheck calls below assert it is set.
     */
    public PresenterTracker mTracker;
    public final PresenterRecycler$PresenterFactory mPresenterFactory;
    public PresenterAdapter$AdapterStateProxy mInitState = new PresenterAdapter$DefaultState();

    public final DCheckWrapper mDCheck = new DCheckWrapper();

    public final ViewHolderFactory mViewHolderFactory;

    public PresenterAdapter(PresenterRecycler$PresenterFactory pf) {
        this.mPresenterFactory = pf;
        this.mViewHolderFactory = pf.createViewHolderFactory();
    }

    public final int getItemCount() {
        return this.mInitState.getItemCount();
    }

    public final int getItemViewType(int position) {
        DCheck.isNotNull(this.mTracker);
        try {
            return this.mTracker.getPresenterAt(position).getItemViewTypeAt(
                    this.mTracker.getPositionInPresenterAt(position));
        } catch (PresenterTracker$InvalidPositionException | PresenterTracker$PresenterNotFoundException e) {
            // Lookup failures are logged and fall back to view type 0 instead of throwing to
            // RecyclerView.
            DCheck.logException(e.getMessage());
            return 0;
        }
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DCheck.isNotNull(this.mTracker);
        try {
            // Holders must be RecyclablePresenter$ViewHolder instances, as the cast assumes;
            // onCreateViewHolder's factory supplies them.
            this.mTracker.getPresenterAt(position).bindViewHolder(
                    (RecyclablePresenter$ViewHolder) holder,
                    this.mTracker.getPositionInPresenterAt(position));
        } catch (PresenterTracker$InvalidPositionException | PresenterTracker$PresenterNotFoundException e) {
            DCheck.logException(e.getMessage());
        }
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.mViewHolderFactory.createFor(parent, viewType);
    }

    public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        ((RecyclablePresenter$ViewHolder) holder).onViewAttachedToWindow();
    }

    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        ((RecyclablePresenter$ViewHolder) holder).onViewDetachedFromWindow();
    }

    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        ((RecyclablePresenter$ViewHolder) holder).cleanUp();
    }

    /**
     * Turns tracker exceptions into logged DCheck failures so presenter update callbacks return
     * normally.
     */
    public final void wrapExceptionHandling(PresenterAdapter$ExceptionWrapper wrapped) {
        try {
            wrapped.apply();
        } catch (PresenterTracker$InvalidPositionException | PresenterTracker$PresenterNotFoundException e) {
            DCheck.logException(e.getMessage());
        }
    }
}
