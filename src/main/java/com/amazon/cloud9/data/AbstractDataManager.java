/*
 * Runs data-source work as AsyncTasks on one executor and reports each outcome through an
 * AsyncFuture, notifying registered ChangeListeners around writes. Reads and writes both go
 * through the private executeAsyncReadOperation. It runs an optional hook before the work on the
 * main thread, then the Callable in the background, then an optional hook and the future's
 * completion back on the main thread. Writes use those hooks to send onDataInvalidated before the
 * work and onDataChanged after it. Subclasses supply the Callables, and one listener set serves
 * every operation of a manager.
 */
package com.amazon.cloud9.data;

import android.os.AsyncTask;

import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.concurrency.AsyncFutureTask;
import com.google.common.annotations.VisibleForTesting;

import edu.umd.cs.findbugs.annotations.SuppressWarnings;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractDataManager<T, S> implements AsyncDataManager<T, S> {

    private static final Logger log = LoggerFactory.getLogger(AbstractDataManager.class);

    /**
     * Copy-on-write lets the notify loops iterate while listeners register or unregister, even
     * from inside a callback, without a ConcurrentModificationException.
     */
    private final Set<ChangeListener> listeners = new CopyOnWriteArraySet<ChangeListener>();

    /**
     * AsyncTask's serial executor runs queued tasks one at a time in submission order, so a write
     * queued before a read finishes before the read starts; the field is read at submit time, so
     * setExecutor only affects later operations.
     */
    protected Executor executor = AsyncTask.SERIAL_EXECUTOR;

    @VisibleForTesting
    public void setExecutor(final Executor e) {
        executor = e;
    }

    private <R> AsyncFuture<R> executeAsyncReadOperation(
            final Callable<R> operation, @CheckForNull final Runnable preOperation, @CheckForNull final Runnable postOperation) {
        log.debug("executeAsyncReadOperation()");
        final AsyncFutureTask<R> future = new AsyncFutureTask<R>(log);

        final AsyncTask<Void, Void, Result<R>> task = new AsyncTask<Void, Void, Result<R>>() {
            @Override
            protected void onPreExecute() {
                if (preOperation != null) {
                    preOperation.run();
                }
            }
            
            @Override
            protected Result<R> doInBackground(final Void... params) {
                // When start() returns false the Callable is skipped and a CANCELLED result is
                // produced; onPostExecute then neither succeeds nor fails the future and only runs
                // the post hook.
                if (!future.start()) {
                    return (Result<R>) Result.cancel();
                }

                try {
                    // Exceptions from the Callable are captured as a FAILURE result instead of
                    // escaping the background thread, so they reach the caller through future.fail
                    // on the main thread.
                    return Result.success(operation.call());
                } catch (final Exception e) {
                    return Result.failure(e);
                }
            }

            @Override
            protected void onPostExecute(final Result<R> result) {
                // The post hook runs before the future completes, so for writes onDataChanged
                // listeners fire before the caller's own future listeners; it also runs for
                // cancelled and failed results.
                if (postOperation != null) {
                    postOperation.run();
                }
                
                if (result.state == Result.State.SUCCESS) {
                    future.succeed(result.result);
                } else if (result.state == Result.State.FAILURE) {
                    log.error("Async operation failed due to exception: ", result.error);
                    future.fail(result.error);
                }
            }
        };

        task.executeOnExecutor(executor);
        return future;
    }

    @SuppressWarnings(justification = "Get around findbugs warning complaining about dereferencing java-generated null"
            + " instance fields in an anonymous class", value = { "NP_NULL_PARAM_DEREF_ALL_TARGETS_DANGEROUS",
            "NP_NULL_PARAM_DEREF_NONVIRTUAL" })
    protected <R> AsyncFuture<R> executeAsyncReadOperation(final Callable<R> operation) {
        // Plain reads pass no hooks, so listeners hear nothing about them.
        return executeAsyncReadOperation(operation, null, null);
    }

    /**
     * For example, a write that inserts a row gives each registered adapter onDataInvalidated in
     * onPreExecute, then the Callable runs in the background, then onDataChanged fires before the
     * future settles, whether the insert succeeded, failed or was skipped.
     */
    protected <R> AsyncFuture<R> executeAsyncWriteOperation(final Callable<R> operation) {
        log.debug("executeAsyncWriteOperation()");
        return executeAsyncReadOperation(
            operation,
            new Runnable() {
                @Override
                public void run() {
                    notifyDataInvalidated();
                }
            },
            new Runnable() {
                @Override
                public void run() {
                    notifyDataChanged();
                }
            });
    }

    protected void notifyDataChanged() {
        for (final ChangeListener l : listeners) {
            l.onDataChanged();
        }
    }

    protected void notifyDataInvalidated() {
        for (final ChangeListener l : listeners) {
            l.onDataInvalidated();
        }
    }

    @Override
    public void registerListener(final ChangeListener l) {
        listeners.add(l);
    }

    @Override
    public void unregisterListener(final ChangeListener l) {
        listeners.remove(l);
    }

    /**
     * Carries one outcome from doInBackground to onPostExecute: result is set only for SUCCESS
     * (and may be null), and error only for FAILURE.
     */
    private static class Result<R> {

        @CheckForNull
        public final R result;

        @CheckForNull
        public final Throwable error;

        public final State state;

        public enum State {
            SUCCESS, FAILURE, CANCELLED
        }

        public static <R> Result<R> cancel() {
            return (Result<R>) new Result<Object>(null, null, State.CANCELLED);
        }

        public static <R> Result<R> success(@CheckForNull final R result) {
            return (Result<R>) new Result<Object>(result, null, State.SUCCESS);
        }

        public static <R> Result<R> failure(final Throwable t) {
            return (Result<R>) new Result<Object>(null, t, State.FAILURE);
        }

        private Result(@CheckForNull final R result, @CheckForNull final Throwable error, final State state) {
            this.result = result;
            this.error = error;
            this.state = state;
        }

    }

}
