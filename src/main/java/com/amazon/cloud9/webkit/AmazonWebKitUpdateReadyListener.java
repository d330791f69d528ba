package com.amazon.cloud9.webkit;

/**
 * Neither callback carries a payload, so onFailure gives no cause.
 */
public interface AmazonWebKitUpdateReadyListener {

    void onSuccess();

    void onFailure();
}
