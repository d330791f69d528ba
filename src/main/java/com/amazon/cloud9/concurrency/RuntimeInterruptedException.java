package com.amazon.cloud9.concurrency;

/**
 * Unchecked form of an {@link InterruptedException}.
 */
public class RuntimeInterruptedException extends RuntimeException {

    public RuntimeInterruptedException(InterruptedException cause) {
        super(cause);
    }

    /**
     * Restores the thread's interrupt flag and throws the exception unchecked. Declared to return
     * it so that callers may write {@code throw rethrow(e)}.
     */
    public static RuntimeInterruptedException rethrow(InterruptedException e) {
        Thread.currentThread().interrupt();
        throw new RuntimeInterruptedException(e);
    }
}
