package com.amazon.cloud9.data;

/**
 * A page the browser lists: its URL and its title.
 */
public class Link {
    private final String url;
    private final String title;

    public Link(final String url, final String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
