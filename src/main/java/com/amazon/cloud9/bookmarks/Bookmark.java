package com.amazon.cloud9.bookmarks;

import com.amazon.cloud9.data.Link;

/**
 * Value object to hold bookmark data: URL and title.
 */
public class Bookmark extends Link {

    /**
     * Carries only the URL and title passed to Link; adds no fields.
     */
    public Bookmark(String url, String title) {
        super(url, title);
    }

}
