package com.amazon.slate.trendingsearch;

public class BingTrendingSearchViewHolder$$ExternalSyntheticLambda0 {
}
