package com.amazon.cloud9.webdata;

/**
 * A site link whose target URL has been sanitized, ready to be shown.
 */
public class ValidSiteLink {
    private final String title;
    private final String description;
    private final String url;

    public ValidSiteLink(final String title, final String description, final String url) {
        this.title = title;
        this.description = description;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
