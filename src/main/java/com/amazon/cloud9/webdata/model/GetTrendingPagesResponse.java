package com.amazon.cloud9.webdata.model;

import java.util.List;

/**
 * The trending pages the web-data service answers with.
 */
public class GetTrendingPagesResponse {

    private List<TrendingPage> trendingPages;
    private long ttl;

    public List<TrendingPage> getTrendingPages() {
        return trendingPages;
    }

    public void setTrendingPages(final List<TrendingPage> trendingPages) {
        this.trendingPages = trendingPages;
    }

    /**
     * @return how long, in milliseconds, the pages stay fresh
     */
    public long getTtl() {
        return ttl;
    }

    public void setTtl(final long ttl) {
        this.ttl = ttl;
    }
}
