/*
 * Holds one recommendation as read-only fields, built either from values parsed out of a response
 * entry or by copying another item field for field, so cached items can be handed out as new
 * objects.
 */
package com.amazon.slate.contentservices;

import com.amazon.slate.browser.startpage.home.JustForYouItem;

public final class JustForYouRequestHandler$JustForYouRecommendationItem
        implements JustForYouItem {
    public final String mDomain;
    public final String mImageUrl;
    public final String mItemId;
    public final int mPosition;
    public final String mPublishedTime;
    public final String mRecID;
    public final String mTitle;
    public final String mUrl;

    /**
     * Copies every field of the given item, which must not be null.
     */
    public JustForYouRequestHandler$JustForYouRecommendationItem(
            JustForYouRequestHandler$JustForYouRecommendationItem item) {
        this.mImageUrl = item.mImageUrl;
        this.mUrl = item.mUrl;
        this.mTitle = item.mTitle;
        this.mPublishedTime = item.mPublishedTime;
        this.mDomain = item.mDomain;
        this.mItemId = item.mItemId;
        this.mPosition = item.mPosition;
        this.mRecID = item.mRecID;
    }

    /**
     * position is the one-based place of the entry in the response list, and recId is the
     * recommendation id shared by every item of that response.
     */
    public JustForYouRequestHandler$JustForYouRecommendationItem(
            String imageUrl,
            String url,
            String title,
            String publishedTime,
            String domain,
            String category,
            String itemId,
            int position,
            String recId) {
        this.mImageUrl = imageUrl;
        this.mUrl = url;
        this.mTitle = title;
        this.mPublishedTime = publishedTime;
        this.mDomain = domain;
        this.mItemId = itemId;
        this.mPosition = position;
        this.mRecID = recId;
    }
}
