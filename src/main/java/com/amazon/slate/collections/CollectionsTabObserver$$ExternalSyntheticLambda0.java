package com.amazon.slate.collections;

/**
 * Posted task that bumps mCurrentRequestId, which makes any pending request id stale.
 */
public final class CollectionsTabObserver$$ExternalSyntheticLambda0
        implements Runnable {
    public final CollectionsTabObserver f$0;

    public CollectionsTabObserver$$ExternalSyntheticLambda0(
            CollectionsTabObserver collectionsTabObserver) {
        this.f$0 = collectionsTabObserver;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.f$0.mCurrentRequestId++;
    }
}
