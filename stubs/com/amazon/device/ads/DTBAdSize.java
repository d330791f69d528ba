// Stand-in for the ads SDK's com.amazon.device.ads.DTBAdSize: an ad slot's size and the id of its slot.
package com.amazon.device.ads;

public class DTBAdSize {
    public final int mWidth;
    public final int mHeight;
    public final java.lang.String mSlotUUID;

    public java.lang.String getSlotUUID() {return mSlotUUID;}
    public DTBAdSize(int a0, int a1, java.lang.String a2) {mWidth = a0; mHeight = a1; mSlotUUID = a2;}
}
