package com.amazon.webruntime;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * This class isolates JNI Binder calls, ensuring that these calls don't get run on the UI thread.
 * Most of the exception handling should be done here, so that each call that we need to implement
 * will have the exception handling done here.
 *
 */
public class JNIBinderExecutor {
    private static final Logger log = LoggerFactory.getLogger(JNIBinderExecutor.class);

    private final ExecutorService mExecutor;
    private final JNIBinderErrorListener mErrorListener;

    /**
     * Set once termination has started, so that an InterruptedException raised while
     * shutting down is ignored instead of being reported to the error listener.
     */
    private boolean mPendingTermination;

    /**
     * 10 * 1000 = 10000 ms, so each call waits at most ten seconds before being treated as an
     * error.
     */
    private static final int BINDER_TIMEOUT_MILLISECONDS = 10 * 1000;

    /**
     * The listener may be null, in which case every failure is dropped silently.
     */
    JNIBinderExecutor(JNIBinderErrorListener errorListener) {
        // One worker thread, so binder calls run one at a time in submission order while the
        // caller blocks on the result.
        mExecutor = Executors.newSingleThreadExecutor();
        mErrorListener = errorListener;
        mPendingTermination = false;
    }

    /**
     * Run the specified runnable, discarding any result.
     *
     * @param runnable The runnable that should be run.
     */
    void run(final Runnable runnable) {
        // The runnable's outcome is discarded; failures are still reported, and the default is
        // null.
        run(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                runnable.run();
                return null;
            }
        }, null);
    }

    /**
     * Run the specified callable, and get the return value.
     *
     * @param callable The callable that should be run.
     * @param defaultRetValue The value that will be returned in the event of an error.
     */
    <T> T run(Callable<T> callable, T defaultRetValue) {
        // submit() on a shut-down executor throws RejectedExecutionException, which this method
        // does not catch, so the default is returned first.
        if (mExecutor.isShutdown() || mExecutor.isTerminated()) {
            log.error("submitting a task to an executor that's already shut down, returning default value");
            return defaultRetValue;
        }
        try {
            Future<T> f = mExecutor.submit(callable);
            // On timeout the task is not cancelled; it keeps the single worker busy and later
            // calls queue behind it.
            return f.get(BINDER_TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            /**
             * Ignore the interrupt exception if we're pending termination.
             */
            if (!mPendingTermination) {
                notifyError(e);
            }
        } catch (ExecutionException e) {
            // An exception thrown inside the callable arrives as the cause; a version mismatch
            // goes to its own listener method, everything else to onBinderCallError.
            if (e.getCause() != null && e.getCause() instanceof LibraryMismatchException) {
                notifyLibraryMismatch((LibraryMismatchException) e.getCause());
            } else {
                notifyError(e);
            }
        } catch (TimeoutException e) {
            /**
             * If we've timed out, then we should assume the worst and treat it as an error.
             */
            notifyError(e);
        }

        // Reached only after a failure that was reported or ignored.
        return defaultRetValue;
    }

    /**
     * Terminates the executor, which means:
     *
     * 1. Waits for any currently active Callables to finish executing
     * 2. Prevents any future callables from being added to the queue
     *
     * @throws InterruptedException Thrown if the calling thread is interrupted.
     */
    void terminate(long secondsToWait, TimeUnit units) throws InterruptedException {
        // Set before shutdown so a caller interrupted while blocked in run() is not reported as an
        // error.
        mPendingTermination = true;
        try {
            mExecutor.shutdown();
            mExecutor.awaitTermination(secondsToWait, units);
        } finally {
            // Runs whether the wait finished, timed out or was interrupted, interrupting any task
            // still running.
            mExecutor.shutdownNow();
        }
    }

    private void notifyLibraryMismatch(LibraryMismatchException exception) {
        if (mErrorListener != null) {
            mErrorListener.onLibraryVerisonMismatch(exception);
        }
    }

    private void notifyError(Exception exception) {
        if (mErrorListener != null) {
            mErrorListener.onBinderCallError(exception);
        }
    }
}
