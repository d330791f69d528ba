/*
 * Extends Link with a domain string, passing URL and title to the Link constructor; none of the
 * three can change after construction.
 */
package com.amazon.cloud9.mostvisited;

import com.amazon.cloud9.data.Link;

/**
 * Model object representing a most visited site
 */
public class MostVisited extends Link {

    private final String domain;

    public MostVisited(String url, String title, String domain) {
        super(url, title);
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }
}
