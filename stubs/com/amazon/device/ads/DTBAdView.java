// Stand-in for a device SDK's com.amazon.device.ads.DTBAdView (not in this tree): a plain stand-in with the members the code calls.
package com.amazon.device.ads;

public class DTBAdView extends android.view.View {
    public DTBAdView() {}
    public android.view.ViewParent getParent() {return null;}
    public void destroy() {}
    public void setRendererPriorityPolicy(int a0, boolean a1) {}
    public java.lang.Object getSettings() {return null;}
    public void setInitialScale(int a0) {}
    public void fetchAd(java.lang.Object a0) {}
    public DTBAdView(android.app.Activity a0, java.lang.Object a1) {}
}
