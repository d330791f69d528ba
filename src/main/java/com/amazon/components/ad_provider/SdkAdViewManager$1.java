package com.amazon.components.ad_provider;

public class SdkAdViewManager$1 {
    public SdkAdViewManager$1() {}
    public SdkAdViewManager$1(com.amazon.components.ad_provider.SdkAdViewManager a0, com.amazon.components.ad_provider.AdResponse a1, com.amazon.components.ad_provider.SdkAdViewManager a2, android.widget.FrameLayout a3) {}
    public void executeWithTaskTraits(int a0) {}
}
