// Stand-in for a device SDK's com.amazon.device.ads.DTBAdCallback (not in this tree): a plain stand-in with the members the code calls.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onSuccess(com.amazon.device.ads.DTBAdResponse a0);
    void onFailure(com.amazon.device.ads.AdError a0);
}
