package com.amazon.cloud9.webkit;

import com.amazon.android.webkit.AmazonValueCallback;

/**
 * Generic utility class for providing an empty AmazonValueCallback that will swallow result of any type.
 */
public final class AmazonValueCallbacks {

    /**
     * A single shared instance serves every type T, because it never reads the value it is given.
     */
    private static final AmazonValueCallback<?> IGNORED = new AmazonValueCallback<Object>() {

        @Override
        public final void onReceiveValue(final Object value) {
        }

        // This is an overload, not an override. Calls through the interface always reach the
        // Object version.
        public final void onReceiveValue(final Void value) {
        }
    };

    private AmazonValueCallbacks() {
    }

    /**
     * The cast works for any T because the callback ignores its argument.
     */
    @SuppressWarnings("unchecked")
    public static <T> AmazonValueCallback<T> ignored() {
        return (AmazonValueCallback<T>) IGNORED;
    }
}
