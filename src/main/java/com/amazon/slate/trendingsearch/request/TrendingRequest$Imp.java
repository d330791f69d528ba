package com.amazon.slate.trendingsearch.request;

/** The impression of a trending search request, with its own id. */
public class TrendingRequest$Imp {
    public String mImpressionId;
}
