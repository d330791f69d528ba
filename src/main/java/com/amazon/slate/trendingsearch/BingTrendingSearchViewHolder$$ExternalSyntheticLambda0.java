package com.amazon.slate.trendingsearch;

public class BingTrendingSearchViewHolder$$ExternalSyntheticLambda0 implements android.view.View.OnClickListener {
    public BingTrendingSearchViewHolder$$ExternalSyntheticLambda0() {}
    public BingTrendingSearchViewHolder$$ExternalSyntheticLambda0(com.amazon.slate.trendingsearch.BingTrendingSearchViewHolder a0) {}
    @Override
    public void onClick(android.view.View a0) {}
}
