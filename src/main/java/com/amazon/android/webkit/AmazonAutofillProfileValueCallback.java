package com.amazon.android.webkit;

/**
 * A generic callback template for asynchronous autofill profile operations.
 */
public abstract class AmazonAutofillProfileValueCallback<T> {

    /**
     * Outcome passed to onReceiveValue alongside the value, so callers can tell success from an
     * invalid country or id.
     */
    public enum ProfileOperationResult {
        SUCCESS,
        INVALID_COUNTRY,
        INVALID_PROFILE_ID
    }

    /**
     * To be called as the result of receiving a result in a
     * corresponding asynchronous callback.
     */
    public abstract void onReceiveValue(T value, ProfileOperationResult result);
}
