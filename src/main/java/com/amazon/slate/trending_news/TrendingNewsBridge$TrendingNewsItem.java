/*
 * Builds one trending news entry from a JSON object, throwing JSONException when its "name",
 * "webSearchUrl" or "image.url" field is missing.
 */
package com.amazon.slate.trending_news;

import org.json.JSONException;
import org.json.JSONObject;

public final class TrendingNewsBridge$TrendingNewsItem {
    public final String mTitle;
    public final String mPageUrl;
    public final String mThumbnailUrl;

    public TrendingNewsBridge$TrendingNewsItem(
            int thumbnailWidth, int thumbnailHeight, String addendum, JSONObject newsItem)
            throws JSONException {
        String title = newsItem.getString("name");
        String pageUrl = newsItem.getString("webSearchUrl");
        String thumbnailUrl = newsItem.getJSONObject("image").getString("url");

        mTitle = title;
        // "$0" puts the matched text back, so the addendum lands right after "search?", e.g.
        // "...search?q=a" becomes "...search?pc=ABCD&form=X&q=a".
        mPageUrl = pageUrl.replaceFirst("bing.com/search\\?", "$0" + addendum);
        // Lowers the image quality parameter from 80 to 60 when present, then appends the size,
        // e.g. 120x90 gives "&h=90&w=120".
        mThumbnailUrl =
                thumbnailUrl.replace("qlt=80", "qlt=60")
                        + "&h="
                        + thumbnailHeight
                        + "&w="
                        + thumbnailWidth;
    }
}
