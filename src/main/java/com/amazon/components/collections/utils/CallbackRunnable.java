/*
 * Delivers a stored result to an operation callback when run, so the delivery can be handed to an
 * executor as a Runnable.
 */
package com.amazon.components.collections.utils;

import com.amazon.components.collections.CollectionsOperation;
import com.amazon.components.collections.CollectionsOperation$Callback;

public final class CallbackRunnable implements Runnable {
    // 0 delivers through onSuccess, anything else through onSuccessWithNullable.
    public final int kind;
    public final CollectionsOperation$Callback mCallback;
    public final Object mResult;

    /**
     * The trampoline argument becomes kind, which records whether the result came in through
     * onSuccess (0) or onSuccessWithNullable (1).
     */
    public CallbackRunnable(CollectionsOperation$Callback callback, Object result, int trampoline) {
        this.kind = trampoline;
        this.mCallback = callback;
        this.mResult = result;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                mCallback.onSuccess(mResult);
                break;
            default:
                mCallback.onSuccessWithNullable(mResult);
                break;
        }
    }
}
