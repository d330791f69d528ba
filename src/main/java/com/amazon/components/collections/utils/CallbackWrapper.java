/*
 * Wraps an operation callback so that each outcome is passed on through the adapter's callback
 * executor rather than on the thread that reported it.
 */
package com.amazon.components.collections.utils;

import com.amazon.components.collections.CollectionsOperation;
import com.amazon.components.collections.CollectionsOperation$Callback;

public final class CallbackWrapper implements CollectionsOperation$Callback {
    public final CollectionsOperation$Callback mCallback;
    public final CollectionsOperationExecutorAdapter mAdapter;

    public CallbackWrapper(CollectionsOperationExecutorAdapter adapter, CollectionsOperation$Callback onConfirmCallback) {
        mCallback = onConfirmCallback;
        mAdapter = adapter;
    }

    @Override
    public void onFailure() {
        // The wrapped callback's method runs later, on whatever thread the callback executor uses.
        mAdapter.mCallbackExecutor.execute(mCallback::onFailure);
    }

    @Override
    public void onSuccess(Object result) {
        mAdapter.mCallbackExecutor.execute(new CallbackRunnable(this.mCallback, result, 0));
    }

    @Override
    public void onSuccessWithNullable(Object result) {
        mAdapter.mCallbackExecutor.execute(new CallbackRunnable(this.mCallback, result, 1));
    }
}
