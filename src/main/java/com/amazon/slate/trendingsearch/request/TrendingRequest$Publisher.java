package com.amazon.slate.trendingsearch.request;

/** The publisher of a trending search request. */
public class TrendingRequest$Publisher {
    public final TrendingRequest$PublisherExt mPublisherExt = new TrendingRequest$PublisherExt();
}
