package com.amazon.cloud9.concurrency;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.concurrent.GuardedBy;

import org.slf4j.Logger;

/**
 * A non-blocking task which returns a result to listeners. It is similar
 * in purpose to {@link FutureTask}.
 * 
 * Note that cancellation behavior only guarantees, at the most, idempotence.
 * In other words, only the {@link #addListener(Listener)} method should be
 * relied on for the result of the task.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(value="IS2_INCONSISTENT_SYNC",
                  justification="Unsynchronized accesses only happen after a synchronized block (which guarantees visibility) when the object has become immutable (which guarantees freedom from data races).")
public class AsyncFutureTask<E> implements AsyncFuture<E> {
    
    /**
     * Creates a new instance and initialize its state.
     * 
     * @param log The logger to pass to {@link #log}
     */
    public AsyncFutureTask(Logger log) {
        this.log = log;
    }
    
    /**
     * Completed at construction, and the value may be null. The fields are written under the lock
     * so later readers holding the lock see the completed state.
     */
    public AsyncFutureTask(Logger log, E value) {
        this(log);
        synchronized (this) {
            this.isComplete = true;
            this.value = value;
        }
    }
    
    /**
     * The null check runs after the logger is set. A null exception throws instead of leaving a
     * half-completed task.
     */
    public AsyncFutureTask(Logger log, Throwable exception) {
        this(log);
        if (null == exception) {
            throw new IllegalArgumentException("exception must not be null");
        }
        synchronized (this) {
            this.isComplete = true;
            this.exception = exception;
        }
    }
    
    /**
     * Starts the task. This is used to make effective use of
     * {@link #cancel()}, and it should be invoked as closely to task
     * execution as possible.
     * 
     * @return {@code true} if the task was successfully started
     */
    public boolean start() {
        // Fails once the task is complete, including after cancellation. After a successful start,
        // cancel() always returns false.
        boolean result = true;
        synchronized (this) {
            if (this.isComplete) {
                result = false;
            }
            else {
                this.isStarted = true;
            }
        }
        return result;
    }
    
    /**
     * Publishes a result to all listeners. If the future has already been
     * published, nothing is done.
     * 
     * @param value Result to store. May be {@code null}.
     * @return {@code true} if this was the first successful publication of
     *                      a result or exception.
     */
    public boolean succeed(E value) {
        boolean result = true;
        synchronized (this) {
            if (isComplete) {
                return false;
            }
            else {
                isComplete = true;
                this.value = value;
            }
        }
        
        // Once isComplete is set, addListener() no longer adds to the list, so it is read here
        // without the lock. Only RuntimeExceptions are caught and logged, so one failing listener
        // does not stop the others, but an Error stops the loop.
        for (Listener<E> listener : listeners) {
            try {
                listener.onSuccess(value);
            } catch (RuntimeException e) {
                log.error("Exception in listener", e);
            }
        }
        // Drops the references to the listeners, which are not needed once the task is complete.
        listeners.clear();
        return result;
    }
    
    /**
     * Publish an error to all listeners. If the future has already been
     * published, nothing is done.
     * 
     * @param exception Exception to send. Must not be {@code null}.
     * @return {@code true} if this was the first successful publication of
     *         a result or exception.
     * @throws IllegalArgumentException if {@code exception == null}
     */
    public boolean fail(Throwable exception) {
        boolean result = true;
        if (null == exception) {
            throw new IllegalArgumentException("exception must not be null");
        }
        
        synchronized (this) {
            if (isComplete) {
                return false;
            }
            else {
                isComplete = true;
                this.exception = exception;            
            }
        }
        
        for (Listener<E> listener : listeners) {
            try {
                listener.onFailure(exception);
            } catch (RuntimeException e) {
                log.error("Exception in listener", e);
            }
        }
        listeners.clear();
        return result;
    }
    
    /**
     * A listener added before completion is called by the completing thread. A listener added
     * after completion is called here by the caller. Cancellation is checked first, then the
     * exception, so a successful null value still reaches onSuccess.
     */
    @Override
    public void addListener(Listener<E> listener) {
        boolean result;
        synchronized (this) {
            result = !isComplete;
            if (result) {
                listeners.add(listener);
            }
        }
        if (!result) {
            try {
                // These fields are read without the lock. This works because the synchronized
                // block above saw isComplete set, and no later write changes them.
                if (isCanceled) {
                    listener.onCancellation();
                }
                else if (null != exception) {
                    listener.onFailure(exception);
                }
                else {
                    listener.onSuccess(value);
                }
            } catch (RuntimeException e) {
                log.error("Exception in listener", e);
            }
        }
    }
    
    @Override
    public synchronized boolean isCanceled() {
        return isCanceled;
    }
    
    /**
     * Cancels the task. If {@link #start()} has already been invoked, or
     * either {@link #succeed(Object)} or {@link #fail(Throwable)} has
     * already been invoked, then this returns {@code false}.
     * 
     * @return {@code true} if the task was successfully canceled
     * @see #start()
     */
    @Override
    public boolean cancel() {
        // Only a task that is neither started nor complete can be canceled. Setting isComplete
        // makes later succeed() and fail() calls return false.
        boolean result = false;
        synchronized (this) {
            if (isStarted) {
                return result;
            }
            if (isComplete) {
                return result;
            }
            isComplete = true;
            isCanceled = true;
        }
        
        for (Listener<E> listener : listeners) {
            try {
                listener.onCancellation();
            } catch (RuntimeException e) {
                log.error("Exception in listener", e);
            }
        }
        listeners.clear();
        result = true;
        return result;
    }
    
    /**
     * Makes this task fail or be canceled when the given future fails or is
     * canceled, and cancels the given future when this task is canceled.
     */
    public <F> void addDependency(AsyncFuture<F> future) {
        // Failure and cancellation of the dependency carry over to this task, but its success is
        // ignored. If the dependency has already failed, this task fails within this call.
        future.addListener(new AbstractListener<F>() {
            @Override
            public void onFailure(Throwable exception) {
                AsyncFutureTask.this.fail(exception);
            }
            
            @Override
            public void onCancellation() {
                AsyncFutureTask.this.cancel();
            }
        });
        // Canceling this task cancels the dependency. The cycle ends because cancel() returns
        // false once a task is complete.
        this.addListener(new AbstractListener<E>() {
            @Override
            public void onCancellation() {
                future.cancel();
            }
        });
    }
    
    /**
     * Flag indicating whether this {@code AsyncFuture} has been fulfilled by
     * a result or exception. Invoking the listener should be the last action
     * performed.
     */
    @GuardedBy(value="this")
    private boolean isComplete = false;
    /**
     * Flag indicating whether the task has started execution. Note
     * that this is independent of {@link #isComplete}.
     */
    @GuardedBy(value="this")
    private boolean isStarted = false;
    /** Listeners are not needed once the future is complete. */
    @GuardedBy(value="this")
    private final List<Listener<E>> listeners = new ArrayList<Listener<E>>(2);
    /** Whether this was canceled. */
    @GuardedBy(value="this")
    private boolean isCanceled = false;
    /** The exception the task failed with, or {@code null}. */
    @GuardedBy(value="this")
    private Throwable exception = null;
    /** The result of a successful completion. */
    @GuardedBy(value="this")
    private E value = null;
    /** Used for logging exceptions from listeners. */
    final Logger log;
    
}
