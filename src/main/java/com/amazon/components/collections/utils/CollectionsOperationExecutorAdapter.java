/*
 * Holds the pair of executors used by collections operations: one runs the operation and the other
 * delivers its callbacks.
 */
package com.amazon.components.collections.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class CollectionsOperationExecutorAdapter {
    public final Executor mOperationExecutor;
    public final Executor mCallbackExecutor;

    public CollectionsOperationExecutorAdapter(ExecutorService operationExecutor, Executor callbackExecutor) {
        mOperationExecutor = operationExecutor;
        mCallbackExecutor = callbackExecutor;
    }
}
