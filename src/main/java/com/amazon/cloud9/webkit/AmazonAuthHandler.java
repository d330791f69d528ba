package com.amazon.cloud9.webkit;

/**
 * Responsible for proceeding with or canceling authentication requests.
 * This base implementation does nothing.
 */
public class AmazonAuthHandler {

    /**
     * Cancels the most recent authentication request.
     */
    public void cancel() {
    }

    /**
    * Proceeds with the most recent authentication request.
    */
    public void proceed(String username, String password) {
    }

}
