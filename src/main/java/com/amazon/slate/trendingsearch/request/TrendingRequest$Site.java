package com.amazon.slate.trendingsearch.request;

/** The site part of a trending search request: who publishes the terms. */
public class TrendingRequest$Site {
    public final TrendingRequest$Publisher mPublisher = new TrendingRequest$Publisher();
}
