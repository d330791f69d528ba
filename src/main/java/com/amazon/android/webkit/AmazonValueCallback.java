package com.amazon.android.webkit;

/**
 * Generic method to handle JS evaluation result. Provides accessor method for
 * the result. Implements true generic type conformance for anticipated result, unlike
 * {@ AmazonWebView.ValueCallback}
 *
 */
public interface AmazonValueCallback<T> {

    /**
     * Method that takes the evaluated value and translates to Java. Does direct translation, leaving
     * it up to the implementing class to handle as they please.
     *
     * @param value — Result of the JS evaluation
     */
    void onReceiveValue(T value);
}
