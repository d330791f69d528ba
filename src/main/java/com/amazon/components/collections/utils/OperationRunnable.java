/*
 * Runs one collections operation, giving it a CallbackWrapper so that its results come back
 * through the adapter's callback executor.
 */
package com.amazon.components.collections.utils;

import com.amazon.components.collections.CollectionsOperation;
import com.amazon.components.collections.CollectionsOperation$Callback;

public final class OperationRunnable implements Runnable {
    public final CollectionsOperationExecutorAdapter mAdapter;
    public final CollectionsOperation mOperation;
    public final CollectionsOperation$Callback mCallback;

    public OperationRunnable(CollectionsOperationExecutorAdapter adapter, CollectionsOperation operation, CollectionsOperation$Callback callback) {
        mAdapter = adapter;
        mOperation = operation;
        mCallback = callback;
    }

    @Override
    public void run() {
        // A new wrapper is made on each run, bound to the same adapter and callback.
        mOperation.run(new CallbackWrapper(mAdapter, mCallback));
    }
}
