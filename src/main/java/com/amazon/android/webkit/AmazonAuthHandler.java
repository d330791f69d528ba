package com.amazon.android.webkit;

/**
 * AmazonAuthHandler is an AmazonWebViewClient callback that controls
 * the user's response to an AmazonHttpAuthRequest.
 */
public class AmazonAuthHandler {

    /**
     * Proceed with the authentication.
     */
    public void proceed(final String username, final String password) {
    }

    /**
     * Cancel the authentication.
     */
    public void cancel() {
    }
}
