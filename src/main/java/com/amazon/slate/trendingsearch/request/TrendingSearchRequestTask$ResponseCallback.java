package com.amazon.slate.trendingsearch.request;

public class TrendingSearchRequestTask$ResponseCallback {
    public void onResponseReceived(int a0, java.util.List a1) {}
}
