package com.amazon.cloud9.data;

import com.amazon.android.webkit.AmazonValueCallback;

import java.util.concurrent.TimeUnit;

/**
 * Base class for Callables which need to be executed on the ui thread
 * @param <T> The return type of the {@link java.util.concurrent.Callable}
 */
public abstract class UiThreadCallable<T> extends UiThreadCallableWithValueCallback<T, T> {

    /**
     * Same two-second default as DEFAULT_TIMEOUT_SECONDS.
     */
    public UiThreadCallable() {
        super(2L, TimeUnit.SECONDS);
    }

    /**
     * @param timeout The timeout for {@link #callOnUiThread(AmazonValueCallback)} and {@link #convertResults(Object)} to return
     * @param timeoutUnit The timeout unit
     */
    public UiThreadCallable(final long timeout, final TimeUnit timeoutUnit) {
        super(timeout, timeoutUnit);
    }

    @Override
    public final void callOnUiThread(AmazonValueCallback<T> callback) throws Exception {
        // The result is passed straight to the callback on the ui thread, so convertResults runs
        // there too, before call() is released.
        callback.onReceiveValue(callOnUiThread());
    }

    /**
     * Will be executed on the ui thread.
     * @return The return of this will be processed by {@link #convertResults(Object)} and returned from the callable
     * @throws Exception
     */
    public abstract T callOnUiThread() throws Exception;

    @Override
    public T convertResults(T results) throws Exception {
        // Identity: here the callback type and the return type are the same.
        return results;
    }
}
