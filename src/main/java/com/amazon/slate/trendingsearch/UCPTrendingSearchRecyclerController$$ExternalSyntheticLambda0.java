package com.amazon.slate.trendingsearch;

public class UCPTrendingSearchRecyclerController$$ExternalSyntheticLambda0 {
}
