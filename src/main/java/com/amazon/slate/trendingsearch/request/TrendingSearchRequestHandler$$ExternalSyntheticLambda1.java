package com.amazon.slate.trendingsearch.request;

public class TrendingSearchRequestHandler$$ExternalSyntheticLambda1 {
}
