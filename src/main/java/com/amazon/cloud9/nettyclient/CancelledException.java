package com.amazon.cloud9.nettyclient;

/**
 * An exception indicating that a request was cancelled.
 */
public class CancelledException extends RuntimeException {
    /**
     * Unchecked, so it can be thrown or passed to Callback.onFailure without a throws clause.
     */
    public CancelledException(String message) {
        super(message);
    }
}
