/*
 * Active adapter state backed by a PresenterTracker: doInit asks the factory for presenters,
 * builds the tracker, announces its items to the RecyclerView, wires each presenter's updates back
 * to the adapter and initializes the presenters. Afterwards lifecycle, state and configuration
 * calls are forwarded to the tracked presenters, and the item count comes from the tracker's
 * position map.
 */
package com.amazon.slate.browser.startpage.recycler;

import android.content.res.Configuration;

import com.amazon.components.assertion.DCheck;

import java.util.List;

public final class PresenterAdapter$InitedState implements PresenterAdapter$AdapterStateProxy {
    public final PresenterAdapter mAdapter;

    public PresenterAdapter$InitedState(PresenterAdapter adapter) {
        this.mAdapter = adapter;
    }

    public void doInit() {
        PresenterAdapter presenterAdapter = this.mAdapter;
        List<RecyclablePresenter> createPresenters = (List<RecyclablePresenter>) presenterAdapter.mPresenterFactory.createPresenters();
        // Reads the state still installed on the adapter; a non-zero count means items were
        // already present, which is logged but does not stop initialization.
        boolean wasEmpty = presenterAdapter.mInitState.getItemCount() == 0;
        if (!wasEmpty) {
            DCheck.logException();
        }
        PresenterTracker tracker = new PresenterTracker(createPresenters);
        presenterAdapter.mTracker = tracker;
        tracker.mTrackedPresentersObserver = presenterAdapter.mTrackedPresentersObserver;
        // Items are announced only after the tracker is installed, since binding reads mTracker;
        // an empty presenter list sends no insert.
        if (tracker.mPositionToPresenterMap.size() > 0) {
            presenterAdapter.notifyItemRangeInserted(0, presenterAdapter.mTracker.mPositionToPresenterMap.size());
        }
        for (RecyclablePresenter wrapper : createPresenters) {
            wrapper.setUpdatesObserver(new PresenterAdapter$WrappedPresenterUpdatesObserver(this.mAdapter, wrapper));
        }
        // Observers are attached before init, so any update a presenter reports during init
        // already has a route to the adapter.
        for (RecyclablePresenter presenter : presenterAdapter.mTracker.mPresenters) {
            presenter.init();
        }
    }

    public void destroy() {
        this.mAdapter.mTracker.notifyPresenters(new PresenterAdapter$InitedState$PresenterNotification(2));
    }

    public void notifySeen() {
        this.mAdapter.mTracker.notifyPresenters(new PresenterAdapter$InitedState$PresenterNotification(0));
    }

    /**
     * Unseen, state updates and configuration changes call each presenter directly instead of
     * going through notifyPresenters.
     */
    public void notifyUnseen() {
        for (RecyclablePresenter presenter : this.mAdapter.mTracker.mPresenters) {
            presenter.notifyUnseen();
        }
    }

    public void notifyOnBrowserTabShown() {
        this.mAdapter.mTracker.notifyPresenters(new PresenterAdapter$InitedState$PresenterNotification(1));
    }

    public void notifyStateUpdate(String stateJSON) {
        for (RecyclablePresenter presenter : this.mAdapter.mTracker.mPresenters) {
            presenter.updateState(stateJSON);
        }
    }

    public void notifyConfigurationChanged(Configuration newConfig) {
        for (RecyclablePresenter presenter : this.mAdapter.mTracker.mPresenters) {
            presenter.onConfigurationChanged(newConfig);
        }
    }

    public int getItemCount() {
        return this.mAdapter.mTracker.mPositionToPresenterMap.size();
    }

    public PresenterAdapter$AdapterStateProxy transitionTo(PresenterAdapter$AdapterStateProxy transitionTo) {
        return transitionTo;
    }
}
