// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.trendingsearch.request;

public class TrendingSearchRequestHandler$$ExternalSyntheticLambda1 {
    public TrendingSearchRequestHandler$$ExternalSyntheticLambda1() {}
    public TrendingSearchRequestHandler$$ExternalSyntheticLambda1(com.amazon.slate.trendingsearch.request.TrendingSearchRequestHandler a0) {}
}
