package com.amazon.cloud9.nettyclient;

/**
 * An interface which traps asynchronous results.
 */
public interface Callback<T> {
    /**
     * Completes with a result.
     */
    void onComplete(T response);

    /**
     * Completes with an error.
     */
    void onFailure(Throwable e);
}
