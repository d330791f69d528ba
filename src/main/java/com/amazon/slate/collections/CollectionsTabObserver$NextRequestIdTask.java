/*
 * When run, advances the observer's request id by one, which makes pending metadata results and
 * timeout tasks that carry the old id stale.
 */
package com.amazon.slate.collections;

public final class CollectionsTabObserver$NextRequestIdTask
        implements Runnable {
    public final CollectionsTabObserver mObserver;

    public CollectionsTabObserver$NextRequestIdTask(
            CollectionsTabObserver collectionsTabObserver) {
        this.mObserver = collectionsTabObserver;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.mObserver.mCurrentRequestId++;
    }
}
