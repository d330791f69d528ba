/*
 * Lets one thread publish a result or failure that other threads block for. A one-count latch
 * marks completion: the deciding call stores its outcome and counts the latch down under the
 * object's lock, and get waits on the latch, then reads the outcome under the same lock.
 */
package com.amazon.cloud9.concurrency;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A {@link Future} completed from outside: the first of setValue, setException or cancel decides
 * its outcome, and later calls return false.
 */
public class FutureValue<E> implements Future<E> {
    private final CountDownLatch done = new CountDownLatch(1);
    private E value;
    private Throwable exception;
    private boolean cancelled;

    public boolean setValue(E value) {
        synchronized (this) {
            // Checking and counting down inside one lock means two racing completions cannot both
            // succeed.
            if (isDone()) {
                return false;
            }
            this.value = value;
            done.countDown();
        }
        return true;
    }

    public boolean setException(Throwable exception) {
        synchronized (this) {
            if (isDone()) {
                return false;
            }
            this.exception = exception;
            done.countDown();
        }
        return true;
    }

    /**
     * The interrupt flag is not used; cancelling only records the outcome and wakes any waiters.
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        synchronized (this) {
            if (isDone()) {
                return false;
            }
            cancelled = true;
            done.countDown();
        }
        return true;
    }

    @Override
    public boolean isCancelled() {
        synchronized (this) {
            return cancelled;
        }
    }

    @Override
    public boolean isDone() {
        return done.getCount() == 0;
    }

    @Override
    public E get() throws InterruptedException, ExecutionException {
        done.await();
        return getDoneValue();
    }

    @Override
    public E get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // A false result from the timed wait means the time ran out before any outcome was set.
        if (!done.await(timeout, unit)) {
            throw new TimeoutException();
        }
        return getDoneValue();
    }

    private synchronized E getDoneValue() throws ExecutionException {
        // Cancellation is checked first, then failure; otherwise the stored value is returned,
        // even when it is null.
        if (cancelled) {
            throw new CancellationException();
        }
        if (exception != null) {
            throw new ExecutionException(exception);
        }
        return value;
    }
}
