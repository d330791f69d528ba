package com.amazon.components.ad_provider;

public class AdRequester$$ExternalSyntheticLambda0 implements java.lang.Runnable {
    public AdRequester$$ExternalSyntheticLambda0() {}
    public AdRequester$$ExternalSyntheticLambda0(com.amazon.components.ad_provider.AdRequester a0, com.amazon.device.ads.DTBAdSize a1) {}
    @Override
    public void run() {}
}
