package com.amazon.cloud9.domainlogo.model;

/**
 * The logo of one asked-for domain: its URL and until when it is good (time in milliseconds).
 */
public class ThumbnailResponse {

    private int id;
    private String domain;
    private String thumbnailUrl;
    private long ttl;

    public int getId() {
        return id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(final String domain) {
        this.domain = domain;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(final String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public long getTtl() {
        return ttl;
    }

    public void setTtl(final long ttl) {
        this.ttl = ttl;
    }
}
