/*
 * Holds the result of a hit test in final fields: a type code, an extra string, link and image
 * URLs, a title and a bounding rectangle. Only the type, extra and rectangle getters are public;
 * the others are package-private.
 */
package org.chromium.content.browser;

import android.graphics.Rect;

public class ContentViewHitTestResult {
    private final String extra;
    private final String linkUrl;
    private final String imageUrl;
    private final String title;
    private final int type;
    private final Rect boundingClientRect;
    
    /**
     * Default result with type 0, empty strings and an empty Rect, so its getters return no nulls.
     */
    ContentViewHitTestResult() {
        this.type = 0;
        this.extra = "";
        this.linkUrl = "";
        this.imageUrl = "";
        this.title = "";
        this.boundingClientRect = new Rect();
    }

    /**
     * References are stored as passed, so null arguments come back from the getters.
     */
    ContentViewHitTestResult(int type, String extra, String linkUrl,
            String imageUrl, String title, Rect boundingClientRect) {
        this.type = type;
        this.extra = extra;
        this.linkUrl = linkUrl;
        this.imageUrl = imageUrl;
        this.title = title;
        this.boundingClientRect = boundingClientRect;
    }

    public int getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }

    String getLinkUrl() {
        return linkUrl;
    }

    String getImageUrl() {
        return imageUrl;
    }

    String getTitle() {
        return title;
    }

    public Rect getBoundingClientRect() {
        return boundingClientRect;
    }
}
