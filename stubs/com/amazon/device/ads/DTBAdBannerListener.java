// Stand-in for a device SDK's com.amazon.device.ads.DTBAdBannerListener (not in this tree): a plain stand-in with the members the code calls.
package com.amazon.device.ads;

public interface DTBAdBannerListener {
    void onAdClicked(android.view.View a0);
    void onAdClosed(android.view.View a0);
    void onAdFailed(android.view.View a0);
    void onAdLeftApplication(android.view.View a0);
    void onAdLoaded(android.view.View a0);
    void onAdOpen(android.view.View a0);
    void onImpressionFired(android.view.View a0);
}
