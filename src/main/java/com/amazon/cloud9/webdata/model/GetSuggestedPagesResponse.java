package com.amazon.cloud9.webdata.model;

import java.util.List;

/**
 * The suggested pages the web-data service answers with.
 */
public class GetSuggestedPagesResponse {

    private List<SuggestedPage> suggestedPages;
    private long ttl;

    public List<SuggestedPage> getSuggestedPages() {
        return suggestedPages;
    }

    public void setSuggestedPages(final List<SuggestedPage> suggestedPages) {
        this.suggestedPages = suggestedPages;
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
