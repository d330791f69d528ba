package com.amazon.android.webkit;

/**
 * Interface to implement to handle the response form the client (user) for decisions to save password information.
 * Not implemented by custom upstream application, but called through AmazonContentSettings.OnSavePasswordCallback.
 */
public interface AmazonSavePasswordCallback {
    /**
     * Defines what should happen upon receiving a decision to store password information in WebKit.
     */
    void remember();

    /**
     * Defines what should happen upon receiving a decision not to store password information in WebKit, but to visit
     * the site and it prompts the user to store the information again.
     */
    void notNow();

    /**
     * Defines what should happen upon receiving a decision not to store password information in WebKit, and not ask the
     * user again.
     */
    void never();
}
