/*
 * Callable that starts a most-visited request on the fetcher's provider. It attaches a
 * SynchronousMostVisitedFetcher$1 with the same mode, argument and latch, then calls init. Mode 0
 * expects an AtomicReference to receive the sites; other modes expect the URL string to blacklist.
 * call returns null right away and the outcome comes later through the observer, so callers wait
 * on the latch, not on the return value.
 */
package com.amazon.slate.mostvisited;

import java.io.Serializable;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public final class SynchronousMostVisitedFetcher$ProviderCall implements Callable {
    public final int mClassId;
    public final CountDownLatch mLatch;
    public final SynchronousMostVisitedFetcher mFetcher;
    public final Serializable mArgument;

    @Override
    public final Object call() {
        switch (this.mClassId) {
            case 0:
                AtomicReference atomicReference = (AtomicReference) this.mArgument;
                SynchronousMostVisitedFetcher synchronousMostVisitedFetcher = this.mFetcher;
                TabletMostVisitedProvider tabletMostVisitedProvider = synchronousMostVisitedFetcher.mMostVisitedProvider;
                // The observer is attached before init so it is in place for any change that init
                // reports.
                tabletMostVisitedProvider.addObserver(new SynchronousMostVisitedFetcher$1(synchronousMostVisitedFetcher, atomicReference, this.mLatch, 0));
                tabletMostVisitedProvider.init();
                break;
            default:
                String str = (String) this.mArgument;
                SynchronousMostVisitedFetcher synchronousMostVisitedFetcher2 = this.mFetcher;
                TabletMostVisitedProvider tabletMostVisitedProvider2 = synchronousMostVisitedFetcher2.mMostVisitedProvider;
                tabletMostVisitedProvider2.addObserver(new SynchronousMostVisitedFetcher$1(synchronousMostVisitedFetcher2, str, this.mLatch, 1));
                tabletMostVisitedProvider2.init();
                break;
        }
        return null;
    }

    public SynchronousMostVisitedFetcher$ProviderCall(SynchronousMostVisitedFetcher synchronousMostVisitedFetcher, Serializable argument, CountDownLatch countDownLatch, int classId) {
        this.mClassId = classId;
        this.mFetcher = synchronousMostVisitedFetcher;
        this.mArgument = argument;
        this.mLatch = countDownLatch;
    }
}
