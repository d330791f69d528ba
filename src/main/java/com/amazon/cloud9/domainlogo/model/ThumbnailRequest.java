package com.amazon.cloud9.domainlogo.model;

/**
 * One domain whose logo is asked for, with a page URL of it.
 */
public class ThumbnailRequest {

    private int id;
    private String domain;
    private String url;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }
}
