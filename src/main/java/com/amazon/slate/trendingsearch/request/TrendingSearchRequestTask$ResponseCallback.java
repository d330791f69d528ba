package com.amazon.slate.trendingsearch.request;

public interface TrendingSearchRequestTask$ResponseCallback {
    void onResponseReceived(int a0, java.util.List a1);
}
