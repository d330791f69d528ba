/*
 * Two callbacks signalling whether an update finished successfully or failed.
 */
package com.amazon.android.webkit;

public interface AmazonWebKitUpdateReadyListener {

    void onSuccess();

    void onFailure();
}
