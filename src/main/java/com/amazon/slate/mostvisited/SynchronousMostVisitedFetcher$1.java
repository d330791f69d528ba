/*
 * One-shot most-visited observer whose behaviour is chosen by mClassId. In mode 0, the first
 * change stores the provider's getSites(8) result in the shared AtomicReference. In any other
 * mode, it adds the held URL string to the provider's blacklist. Both paths unregister the
 * observer before acting and count down the latch so a waiting thread can go on. Emptiness and
 * removal events do nothing.
 */
package com.amazon.slate.mostvisited;

import java.io.Serializable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public final class SynchronousMostVisitedFetcher$1 implements MostVisitedProvider.Observer {
    public final int mClassId;
    /**
     * Counted down once, after the observer's work, so a waiter sees the stored sites or the
     * finished blacklist update.
     */
    public final CountDownLatch mSitesUpdatedLatch;
    public final SynchronousMostVisitedFetcher mFetcher;
    /**
     * An AtomicReference in mode 0 and a URL String in other modes; the casts in
     * onMostVisitedChanged depend on this pairing with mClassId.
     */
    public final Serializable mSitesReference;

    private void onMostVisitedEmptinessChanged$com$amazon$slate$mostvisited$SynchronousMostVisitedFetcher$1() {
    }

    private void onMostVisitedEmptinessChanged$com$amazon$slate$mostvisited$SynchronousMostVisitedFetcher$2() {
    }

    private void onMostVisitedItemRemoved$com$amazon$slate$mostvisited$SynchronousMostVisitedFetcher$1() {
    }

    private void onMostVisitedItemRemoved$com$amazon$slate$mostvisited$SynchronousMostVisitedFetcher$2() {
    }

    @Override
    public final void onMostVisitedChanged() {
        switch (this.mClassId) {
            case 0:
                TabletMostVisitedProvider tabletMostVisitedProvider = this.mFetcher.mMostVisitedProvider;
                // Unregistering first means later change events no longer reach this observer.
                tabletMostVisitedProvider.mObservers.removeObserver(this);
                ((AtomicReference) this.mSitesReference).set(tabletMostVisitedProvider.getSites(8));
                this.mSitesUpdatedLatch.countDown();
                return;
            default:
                TabletMostVisitedProvider tabletMostVisitedProvider2 = this.mFetcher.mMostVisitedProvider;
                tabletMostVisitedProvider2.mObservers.removeObserver(this);
                tabletMostVisitedProvider2.addBlacklistedUrl((String) this.mSitesReference);
                this.mSitesUpdatedLatch.countDown();
                return;
        }
    }

    @Override
    public final void onMostVisitedEmptinessChanged(boolean isEmpty) {
        int i = this.mClassId;
    }

    @Override
    public final void onMostVisitedItemRemoved() {
        int i = this.mClassId;
    }

    public SynchronousMostVisitedFetcher$1(SynchronousMostVisitedFetcher synchronousMostVisitedFetcher, Serializable serializable, CountDownLatch countDownLatch, int i) {
        this.mClassId = i;
        this.mSitesReference = serializable;
        this.mSitesUpdatedLatch = countDownLatch;
        this.mFetcher = synchronousMostVisitedFetcher;
    }
}
