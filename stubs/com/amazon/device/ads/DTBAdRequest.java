// Stand-in for a device SDK's com.amazon.device.ads.DTBAdRequest (not in this tree): a plain stand-in with the members the code calls.
package com.amazon.device.ads;

public class DTBAdRequest {
    public void setSizes(com.amazon.device.ads.DTBAdSize a0) {}
    public void loadAd(java.lang.Object a0) {}
}
