package com.amazon.cloud9.concurrency;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;

/**
 * Similar to {@link Future}, but with a non-blocking API. Using the API
 * has some caveats:
 * <ul>
 * <li>the {@link #cancel()} method should be used only as a last resort,
 * as it completely bypasses the "normal" mechanism of communication</li>
 * <li>instead of waiting for the {@code Future} to complete, one must
 * register a {@link Listener} to be notified of status changes. The most basic
 * way to do this is with an instance of {@link ListenerFuture}.</li>
 * </ul>
 */
public interface AsyncFuture<E> {
    
    /**
     * Receives the outcome of an AsyncFuture. AsyncFutureTask calls exactly one of these methods
     * per listener.
     */
    public static interface Listener<E> {
        
        public void onSuccess(E value);
        
        public void onFailure(Throwable exception);
        
        /**
         * Notification that the future was canceled by the creator. It is
         * the responsibility of the receiver to clean up its data. Note that
         * this should only be invoked in rare conditions.
         */
        public void onCancellation();
        
    }

    /**
     * Adds a listener to the {@code AsyncFuture}.
     * 
     * <strong>Implementation note:</strong> implementations must invoke the
     * listener's {@link Listener#onSuccess(Object)} or
     * {@link Listener#onFailure(Throwable)} method within the call to
     * this method, if this {@code AsyncFuture} has already completed.
     */
    public void addListener(Listener<E> listener);
    
    /**
     * Returns {@code true} if the future was successfully canceled. Note that
     * cancellation will not affect the future if the task is already started,
     * or if the future has already complete.
     */
    public boolean cancel();
    
    /**
     * Returns true if this future was successfully canceled.
     */
    public boolean isCanceled();
    
    /**
     * This abstract class implements all callback methods as no-ops and is
     * useful for writing listeners having to handle only some combinations
     * of published results.
     */
    public abstract class AbstractListener<E> implements Listener<E> {
        
        @Override
        public void onSuccess(E value) {}
        
        @Override
        public void onFailure(Throwable exception) {}
        
        @Override
        public void onCancellation() {}
        
    }
    
    /**
     * Listener for only the completion status of its dependent future. Useful
     * for timeout scheduling.
     */
    public abstract class CompletionListener<E> implements Listener<E> {
        
        /**
         * These handlers are final, so onCompletion() is the only hook and runs once for whichever
         * outcome arrives.
         */
        @Override
        public final void onSuccess(E value) {
            onCompletion();
        }
        
        @Override
        public final void onFailure(Throwable exception) {
            onCompletion();
        }
        
        @Override
        public final void onCancellation() {
            onCompletion();
        }
        
        /**
         * This method is invoked in all cases. Typically used for cleanup
         * functions.
         */
        protected abstract void onCompletion();
        
    }
    
    /**
     * Ignores and logs all exceptions.
     */
    public class ExceptionLoggingListener<E> extends AbstractListener<E> {
        
        public ExceptionLoggingListener(Logger log) {
            this.log = log;
        }
        
        @Override
        public void onFailure(Throwable exception) {
            // The failure is only logged and never rethrown, so the notifying future carries on.
            log.error(exception.getMessage(), exception);
        }
        
        private final Logger log;
        
    }

    /**
     * Adapts another listener to invoke its event handlers in an executor.
     */
    public final class ExecutingListener<E> implements Listener<E> {
        
        /**
         * Each event becomes a separate task on the executor. When the adapted listener runs
         * depends on the executor, not on the future, and an exception from execute() reaches
         * whoever delivered the event.
         */
        public ExecutingListener(Executor executor, final Listener<E> listener) {
            this.executor = executor;
            this.listener = listener;
        }
        
        @Override
        public void onSuccess(final E value) {
            executor.execute(new Runnable() {
                @Override public void run() {
                    listener.onSuccess(value);
                }
            });
        }
        
        @Override
        public void onFailure(final Throwable exception) {
            executor.execute(new Runnable() {
                @Override public void run() {
                    listener.onFailure(exception);
                }
            });
        }
        
        @Override
        public void onCancellation() {
            executor.execute(new Runnable() {
                @Override public void run() {
                    listener.onCancellation();
                }
            });
        }
        
        private final Executor executor;
        private final Listener<E> listener;
        
    }
    
    /**
     * A {@link FutureValue} which is completed by the events of the
     * future it listens to.
     */
    public class ListenerFuture<E> extends FutureValue<E> implements Listener<E> {
        
        /**
         * A future made this way completes only when it is registered as a listener elsewhere, or
         * when setValue or setException is called directly.
         */
        public ListenerFuture() {}
        
        /**
         * If the source has already completed, the interface contract means this instance may be
         * completed before this constructor returns.
         */
        public ListenerFuture(AsyncFuture<E> listenToFuture) {
            listenToFuture.addListener(this);
        }
        
        @Override
        public void onSuccess(E value) {
            setValue(value);
        }
        
        @Override
        public void onFailure(Throwable exception) {
            setException(exception);
        }
        
        @Override
        public void onCancellation() {
            cancel(true);
        }
        
    }
    
    /**
     * Allows for listeners to be removed after initial linking. Useful if a
     * task logically fails, but users of the task need to be notified that
     * the task has gone away in order to clean up state.
     */
    public class RemovableListener<E> implements Listener<E> {
    
        /**
         * The AtomicReference makes a remove() on one thread visible to the thread that delivers
         * the events.
         */
        public RemovableListener(Listener<E> listener) {
            listenerRef = new AtomicReference<Listener<E>>(listener);
        }

        @Override
        public void onSuccess(E value) {
            // The reference is read once, so a concurrent remove() cannot clear it between the
            // null check and the call.
            Listener<E> listener = listenerRef.get();
            if (null != listener) {
                listener.onSuccess(value);
            }
        }

        @Override
        public void onFailure(Throwable exception) {
            Listener<E> listener = listenerRef.get();
            if (null != listener) {
                listener.onFailure(exception);
            }
        }

        @Override
        public void onCancellation() {
            Listener<E> listener = listenerRef.get();
            if (null != listener) {
                listener.onCancellation();
            }
        }
    
        /**
         * Stops forwarding events to the wrapped listener. This is safe to
         * invoke from another thread. However, the listener may be called before or
         * after this is invoked.
         */
        public void remove() {
            listenerRef.set(null);
        }
        
        private final AtomicReference<Listener<E>> listenerRef;
        
    }
    
}
