/*
 * Holds one recommendation read from JSON. title, url and domain are required and throw
 * JSONException when absent, while a missing imageUrl only leaves the thumbnail null.
 */
package com.amazon.slate.contentservices;

import org.json.JSONException;
import org.json.JSONObject;

public final class ContextualRecommendationsBridge$RecommendationItem {

    public final String mTitle;
    public final String mPageUrl;
    public final String mFlavorText;
    public final String mThumbnailUrl;

    public ContextualRecommendationsBridge$RecommendationItem(JSONObject json) throws JSONException {
        mTitle = json.getString("title");
        mPageUrl = json.getString("url");
        mFlavorText = json.getString("domain");
        String thumbnailUrl;
        try {
            thumbnailUrl = json.getString("imageUrl");
        } catch (JSONException exception) {
            // Falling back to null lets an item without an image still be built instead of being
            // skipped by the caller's catch.
            thumbnailUrl = null;
        }
        mThumbnailUrl = thumbnailUrl;
    }
}
