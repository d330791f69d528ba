/*
 * Placeholder presenter that shows no rows and records the calls made on it, so that
 * ExperimentPresenterProxy can replay them onto the real presenter once a treatment resolves.
 */
package com.amazon.slate.browser.startpage;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$UpdatesObserver;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.metrics.MetricReporter;

public final class ExperimentPresenterProxy$NoExperimentPresenter extends RecyclablePresenter {
    /**
     * Once set, the proxy refuses to swap in a treatment presenter.
     */
    public boolean mDestroyed;
    public boolean mInited;
    public String mLastKnownState;
    public RecyclablePresenter$UpdatesObserver mObserver;

    public ExperimentPresenterProxy$NoExperimentPresenter(MetricReporter metricReporter) {
        super(metricReporter);
    }

    public final void bindViewHolder(RecyclablePresenter$ViewHolder viewHolder,
            int position) {}

    public final int getItemViewTypeAt(int position) {
        return 0;
    }

    /**
     * A size of zero keeps the placeholder from adding any rows until it is replaced.
     */
    public final int getSize() {
        return 0;
    }

    public final void init() {
        this.mInited = true;
    }

    public final boolean isShown() {
        return false;
    }

    public final void onDestroy() {
        this.mDestroyed = true;
    }

    public final void setUpdatesObserver(RecyclablePresenter$UpdatesObserver
            updatesObserver) {
        this.mObserver = updatesObserver;
    }

    /**
     * Only the latest state is kept; earlier ones are overwritten and never replayed.
     */
    public final void updateState(String state) {
        this.mLastKnownState = state;
    }
}
