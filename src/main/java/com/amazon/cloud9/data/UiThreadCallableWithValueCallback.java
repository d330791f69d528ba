package com.amazon.cloud9.data;

import android.os.Handler;
import android.os.Looper;

import com.amazon.android.webkit.AmazonValueCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * An abstract Callable that provides methods for calling a function that returns a value on the
 * UI thread. It can also optionally convert the results.
 *
 * {@see UiThreadCallable}
 *
 * @param <T> The type of the return value of the call method
 * @param <A> The type passed to the callback by {@link #callOnUiThread(AmazonValueCallback)}.
 *           {@link #convertResults(Object)} converts values of this type to values to return in call
 */
public abstract class UiThreadCallableWithValueCallback<T, A> implements Callable<T> {

    /**
     * Used by the no-argument constructor.
     */
    protected static final long DEFAULT_TIMEOUT_SECONDS = 2;

    protected final long timeout;

    protected final TimeUnit timeoutUnit;
    private T convertedResults;

    public UiThreadCallableWithValueCallback() {
        this(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * @param timeout The timeout for {@link #callOnUiThread(AmazonValueCallback)} and
     *                {@link #convertResults(Object)} to return
     * @param timeoutUnit The timeout unit
     */
    public UiThreadCallableWithValueCallback(final long timeout, final TimeUnit timeoutUnit) {
        this.timeout = timeout;
        this.timeoutUnit = timeoutUnit;
    }

    /**
     * Do not override. Returns typed response.
     *
     * @return The result of convertResults on the result of callOnUiThread
     * @throws Exception
     */
    @Override
    public final T call() throws Exception {
        // Blocks the calling thread until the ui thread finishes or the timeout passes. Calling
        // this from the main thread itself can only time out, because the posted work cannot run
        // until call() returns.
        final CountDownLatch finishedLatch = new CountDownLatch(1);
        final AtomicReference<Exception> exceptionReference = new AtomicReference<>();
        final AmazonValueCallback<A> callback = new AmazonValueCallback<A>() {

            @Override
            public void onReceiveValue(final A unconvertedResults) {
                // If callOnUiThread already failed, the null handed over below is not converted
                // and the first exception is kept.
                if (exceptionReference.get() == null) {
                    try {
                        convertedResults = convertResults(unconvertedResults);
                    } catch (Exception e) {
                        exceptionReference.set(e);
                    }
                }
                // Counted down on success and on failure alike, so call() always wakes before the
                // timeout once the callback fires.
                finishedLatch.countDown();
            }
        };
        Handler uiThreadHandler = new Handler(Looper.getMainLooper());
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callOnUiThread(callback);
                } catch (Exception e) {
                    exceptionReference.set(e);
                    // Finish latch
                    callback.onReceiveValue(null);
                }
            }
        });
        // On timeout the ui work is not cancelled and may still finish later; its result is then
        // ignored.
        if (!finishedLatch.await(timeout, timeoutUnit)) {
            throw new TimeoutException("callOnUiThread and convertResults did not complete within "
                    + timeout + " " + timeoutUnit + " and timed out.");
        }
        // The latch's countDown happens-before await returns, so convertedResults and the
        // exception written on the ui thread are visible here.
        final Exception exception = exceptionReference.get();
        if (exception != null) {
            // Exceptions from either callOnUiThread or convertResults are rethrown unchanged on
            // the caller's thread.
            throw exception;
        }
        return convertedResults;
    }

    /**
     * Should be overridden by classes extending this one.
     *
     * Becomes synchronous with {@link #call()}. Will be called in the application UI thread.
     * At the end the supplied callback should be called with some result. If this doesn't happen
     * within the specified timeout an exception will be thrown from {@link #call()}.
     *
     * @param callback An Amazon Value Callback which should be called at the end of this method
     * @throws Exception
     */
    public abstract void callOnUiThread(AmazonValueCallback<A> callback) throws Exception;

    /**
     * Should be overridden by classes extending this one.
     *
     * Called on the thread that invokes the callback passed to
     * {@link #callOnUiThread(AmazonValueCallback)}
     *
     * @param unconvertedResults The results passed by the callback in
     *                           {@link #callOnUiThread(AmazonValueCallback)}
     * @return The results that should be returned from the {@link #call()}
     * @throws Exception
     */
    public abstract T convertResults(A unconvertedResults) throws Exception;
}
