/*
 * Pairs a factory instance with a per-thread slot for each thread's icon bridge; the favicon task
 * provider fills and clears that slot.
 */
package com.amazon.slate.browser.favicon;

public final class ThreadLocalLargeIconBridgeFacade {

    public final LargeIconBridgeFactory mBridgeFactory;
    public final ThreadLocal mThreadLocalLargeIconBridge;

    public ThreadLocalLargeIconBridgeFacade() {
        final var largeIconBridgeFactory = new LargeIconBridgeFactory();
        final var threadLocalLargeIconBridge = new ThreadLocal();
        mBridgeFactory = largeIconBridgeFactory;
        mThreadLocalLargeIconBridge = threadLocalLargeIconBridge;
    }
}
