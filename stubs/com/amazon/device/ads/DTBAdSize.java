// Stand-in for a device SDK's com.amazon.device.ads.DTBAdSize (not in this tree): a plain stand-in with the members the code calls.
package com.amazon.device.ads;

public class DTBAdSize {
    public java.lang.String getSlotUUID() {return null;}
    public DTBAdSize() {}
    public DTBAdSize(int a0, int a1, java.lang.String a2) {}
}
