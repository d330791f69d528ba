package com.amazon.cloud9.webdata.model;

/**
 * Data of the TrendingPage message, as its serializer and deserializer write and read it.
 */
public class TrendingPage {

    private Site site;
    private long rank;

    public Site getSite() {
        return site;
    }

    public void setSite(final Site site) {
        this.site = site;
    }

    public long getRank() {
        return rank;
    }

    public void setRank(final long rank) {
        this.rank = rank;
    }
}
