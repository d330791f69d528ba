package com.amazon.slate.trendingsearch;

public class UCPTrendingSearchRecyclerController$$ExternalSyntheticLambda0 {
    public UCPTrendingSearchRecyclerController$$ExternalSyntheticLambda0() {}
    public UCPTrendingSearchRecyclerController$$ExternalSyntheticLambda0(com.amazon.slate.urlcontentpanel.URLContentPanel$MetricsServiceImpl a0, com.amazon.slate.urlcontentpanel.URLContentPanelTabProvider a1) {}
}
