package com.amazon.cloud9.concurrency;

import java.util.concurrent.ExecutionException;

/**
 * Unchecked form of an {@link ExecutionException}: carries its cause.
 */
public class RuntimeExecutionException extends RuntimeException {

    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }

    /**
     * Throws the cause of the exception unchecked: as it is if it is unchecked, wrapped otherwise.
     * Declared to return it so that callers may write {@code throw rethrow(e)}.
     */
    public static RuntimeExecutionException rethrow(ExecutionException e) {
        Throwable cause = e.getCause();
        if (cause instanceof RuntimeException) {
            throw (RuntimeException) cause;
        }
        if (cause instanceof Error) {
            throw (Error) cause;
        }
        throw new RuntimeExecutionException(cause);
    }
}
