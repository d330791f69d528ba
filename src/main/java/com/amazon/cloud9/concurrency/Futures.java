/*
 * Waits on a future and turns its checked failures into unchecked ones, so callers need no throws
 * clause or catch block. An interrupt goes through RuntimeInterruptedException.rethrow, which sets
 * the thread's interrupt flag again. A task failure goes through
 * RuntimeExecutionException.rethrow, which throws the task's own unchecked exception or error as
 * it is and wraps any other cause.
 */
package com.amazon.cloud9.concurrency;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Waits on futures without checked exceptions.
 */
public final class Futures {

    private Futures() {
    }

    public static <T> T getUnchecked(Future<T> future) {
        try {
            return future.get();
        } catch (InterruptedException e) {
            throw RuntimeInterruptedException.rethrow(e);
        } catch (ExecutionException e) {
            throw RuntimeExecutionException.rethrow(e);
        }
    }

    /**
     * As {@link #getUnchecked(Future)}, giving up after the timeout with an unchecked exception.
     */
    public static <T> T getUnchecked(Future<T> future, long timeout, TimeUnit unit) {
        try {
            return future.get(timeout, unit);
        } catch (InterruptedException e) {
            throw RuntimeInterruptedException.rethrow(e);
        } catch (ExecutionException e) {
            throw RuntimeExecutionException.rethrow(e);
        } catch (TimeoutException e) {
            // A timeout has no cause to unwrap, so the TimeoutException itself becomes the cause
            // of a new RuntimeExecutionException; callers can tell a timeout from a task failure
            // only by looking at getCause.
            throw new RuntimeExecutionException(e);
        }
    }
}
