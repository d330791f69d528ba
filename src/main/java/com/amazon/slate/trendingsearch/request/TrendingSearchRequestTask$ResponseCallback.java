package com.amazon.slate.trendingsearch.request;

import java.util.List;

/** Hears a trending search request's status code and terms, on the UI thread. */
public interface TrendingSearchRequestTask$ResponseCallback {
    void onResponseReceived(int responseCode, List terms);
}
