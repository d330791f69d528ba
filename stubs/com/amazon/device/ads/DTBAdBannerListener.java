// Stand-in for a device SDK's com.amazon.device.ads.DTBAdBannerListener (not in this tree): a plain stand-in with the members the code calls.
package com.amazon.device.ads;

public class DTBAdBannerListener {
    public void onAdClicked(android.view.View a0) {}
    public void onAdClosed(android.view.View a0) {}
    public void onAdFailed(android.view.View a0) {}
    public void onAdLeftApplication(android.view.View a0) {}
    public void onAdLoaded(android.view.View a0) {}
    public void onAdOpen(android.view.View a0) {}
    public void onImpressionFired(android.view.View a0) {}
}
