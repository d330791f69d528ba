package com.amazon.slate.trendingsearch.request;

import com.amazon.slate.trendingsearch.TrendingRecommendationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What one trending search request brought back: the service's status code (-1 when it could not
 * be reached) and the terms of its reply, none when the reply was empty or could not be read.
 */
public class Result {
    public final int mResponseCode;
    public final List<TrendingRecommendationItem> mTerms;

    public Result(int responseCode, List<TrendingRecommendationItem> terms) {
        mResponseCode = responseCode;
        mTerms = terms == null ? new ArrayList<>() : terms;
    }
}
