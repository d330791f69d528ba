/*
 * Callback that receives a response body as a string.
 */
package com.amazon.slate.contentservices;

public interface BridgeObserver {
    void onResponseDone(String response);
}
