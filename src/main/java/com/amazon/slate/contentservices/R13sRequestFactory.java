package com.amazon.slate.contentservices;

/**
 * Factory for creating different types of requests to R13s, by passing the proper preparator to Requests.
 */
public final class R13sRequestFactory {
    /**
     * Shared parser that reads items from the "rssRecommendationsList" array of a response.
     */
    public static final R13sRequestFactory$Parser PARSER = new R13sRequestFactory$Parser("rssRecommendationsList");
}
