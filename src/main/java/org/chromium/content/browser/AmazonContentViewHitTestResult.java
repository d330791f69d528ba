/*
 * Holds an immutable hit-test result: a numeric type, four strings and a bounding Rect. Only code
 * in this package can construct one, either empty or fully specified. Type, extra and the
 * rectangle are read through public getters, while link, image and title are visible only inside
 * the package.
 */
package org.chromium.content.browser;

import android.graphics.Rect;

public class AmazonContentViewHitTestResult {
    private final int type;                         
    private final String extra;
    private final String linkUrl;
    private final String imageUrl;
    private final String title;
    private final Rect boundingClientRect;

    /**
     * Empty result: type 0, every string empty and a zero-sized Rect, so no getter returns null.
     */
    AmazonContentViewHitTestResult() {
        this.type = 0;
        extra = "";
        linkUrl = "";
        imageUrl = "";
        title = "";
        this.boundingClientRect = new Rect();
    }

    /**
     * Stores each argument as given with no null checks, so a null passed here comes back from its
     * getter.
     */
    AmazonContentViewHitTestResult(int type, String extra, String linkUrl, String imageUrl, String title, Rect boundingClientRect) {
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

    /**
     * Package-private, like the image and title getters.
     */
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
