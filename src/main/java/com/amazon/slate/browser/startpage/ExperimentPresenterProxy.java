/*
 * Starts with a NoExperimentPresenter as the decorated presenter and, when the experiment result
 * arrives, swaps in the presenter the factory builds for that treatment. Calls received before
 * then are recorded by the placeholder and replayed onto the new presenter, followed by an
 * insertion notice for its items. A null factory result keeps the placeholder and reports
 * user-ready, so the page is not held waiting on this slot.
 */
package com.amazon.slate.browser.startpage;

import android.text.TextUtils;

import com.amazon.slate.browser.startpage.experiments.ExperimentHandler;
import com.amazon.slate.browser.startpage.recycler.CarouselPresenter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$UpdatesObserver;

/**
 * Handles resolution of {@link CarouselPresenter} for experiments by checking the experiment state,
 * defaulting to not showing anything until it is resolved, and clearing again if there is no
 * treatment assigned.
 */
public final class ExperimentPresenterProxy extends RecyclablePresenterDecorator
        implements ExperimentHandler.Observer {
    public final ExperimentPresenterProxy$Factory mFactory;
    public ExperimentPresenterProxy$OnSeenListener mListener;

    public ExperimentPresenterProxy(ExperimentPresenterProxy$Factory factory) {
        // The null reporter reaches FeaturePresenter, which substitutes a null-object reporter.
        super(new ExperimentPresenterProxy$NoExperimentPresenter(null));
        mFactory = factory;
    }

    /**
     * The listener fires at most once, because it is cleared after the first notifySeen.
     */
    public final void notifySeen() {
        this.mPresenter.notifySeen();
        ExperimentPresenterProxy$OnSeenListener listener = this.mListener;
        if (listener != null) {
            listener.onSeen();
        }
        this.mListener = null;
    }

    public final void onExperimentReady(String treatment) {
        RecyclablePresenter presenter = this.mPresenter;
        // Only the first experiment result matters: after the swap mPresenter is no longer the
        // placeholder, so later calls do nothing.
        if (presenter instanceof ExperimentPresenterProxy$NoExperimentPresenter) {
            ExperimentPresenterProxy$NoExperimentPresenter noExperimentPresenter =
                    (ExperimentPresenterProxy$NoExperimentPresenter) presenter;
            // A destroyed placeholder means the slot was torn down, so no treatment presenter is
            // created.
            if (noExperimentPresenter.mDestroyed) {
                return;
            }
            CarouselPresenter createForTreatment = this.mFactory.createForTreatment(treatment);
            this.mPresenter = createForTreatment;
            if (this.mPresenter == null) {
                this.mPresenter = noExperimentPresenter;
                // Reports user-ready so nothing waiting on this slot is held up by the missing
                // treatment.
                this.notifyUserReadyStateReached();
                return;
            }
            if (!noExperimentPresenter.mDestroyed) {
                // Init is replayed only if the placeholder was inited, and the state observer is
                // attached first so the new presenter's init notifications reach it.
                if (noExperimentPresenter.mInited) {
                    createForTreatment.setPresenterStateObserver(noExperimentPresenter.mPresenterStateObserver);
                    createForTreatment.init();
                }
                if (noExperimentPresenter.mSeen) {
                    createForTreatment.notifySeen();
                } else {
                    createForTreatment.mSeen = false;
                }
                if (!TextUtils.isEmpty(noExperimentPresenter.mLastKnownState)) {
                    createForTreatment.updateState(noExperimentPresenter.mLastKnownState);
                }
                RecyclablePresenter$UpdatesObserver updatesObserver =
                        noExperimentPresenter.mObserver;
                if (updatesObserver != null) {
                    createForTreatment.mObserver = updatesObserver;
                    // Announces the new items as inserted at 0, since the placeholder reported
                    // size 0; a size of 5 inserts range (0, 5).
                    if (createForTreatment.getSize() > 0) {
                        noExperimentPresenter.mObserver.onItemRangeInserted(
                                0, createForTreatment.getSize());
                    }
                }
            }
        }
    }
}
