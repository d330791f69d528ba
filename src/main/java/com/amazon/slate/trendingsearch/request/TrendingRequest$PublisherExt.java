package com.amazon.slate.trendingsearch.request;

/** The publisher extension of a trending search request: the Bing form code of the request. */
public class TrendingRequest$PublisherExt {
    public String mFormCode;
}
