package com.amazon.android.webkit;

/**
 * Interface to implement to handle the response form the client (user) for decisions to save form information.
 * Not implemented by custom upstream application, but called through AmazonContentSettings.OnSaveFormDataCallback.
 */
public interface AmazonSaveFormDataCallback {
    /**
     * Defines what should happen upon receiving a decision to store historical form information in WebKit.
     */
    void remember();

    /**
     * Defines what should happen upon receiving a decision not to store historical form information in WebKit.
     */
    void notNow();

}
