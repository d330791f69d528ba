package com.amazon.slate.trendingsearch.request;

public class TrendingSearchRequestHandler$$ExternalSyntheticLambda1 {
    public TrendingSearchRequestHandler$$ExternalSyntheticLambda1() {}
    public TrendingSearchRequestHandler$$ExternalSyntheticLambda1(com.amazon.slate.trendingsearch.request.TrendingSearchRequestHandler a0) {}
}
