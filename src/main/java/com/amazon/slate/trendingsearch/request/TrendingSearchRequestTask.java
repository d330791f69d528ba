package com.amazon.slate.trendingsearch.request;

public class TrendingSearchRequestTask {
    public java.lang.Object mResponseCallbacks;
}
