/*
 * Builds one recommendation item from a JSON object: title, domain and url are required and throw
 * when missing, while the other fields fall back instead of failing.
 */
package com.amazon.slate.contentservices;

import com.amazon.slate.JSONUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class R13sRequestFactory$R13sItem {
        public final String mTitle;
        public final String mFlavorText;
        public final String mPageUrl;
        public final String mThumbnailUrl;
        public final String mPublishTime;
        public final String mKeywords;
        public final String mSimilarDomain;

        public R13sRequestFactory$R13sItem(JSONObject item) throws JSONException {
            // getString throws JSONException when the key is absent, and the parser catches that
            // and counts the entry as a bad item.
            String title = item.getString("title");
            String source = item.getString("domain");
            String url = item.getString("url");
            // These two fields are optional and are read without throwing.
            String thumbnailUrl = JSONUtils.getStringFromJSONNoException("imageUrl", item);
            String publishTime = JSONUtils.getStringFromJSONNoException("publishedTime", item);
            String keywords;
            try {
                // Only the first keyword is kept, so ["sports","news"] gives "sports"; a missing
                // or empty keywords array throws here and gives an empty string.
                JSONArray listRaw = item.getJSONArray("keywords");
                StringBuilder keywordsBuilder = null;
                if (listRaw.getString(0) != null) {
                    keywordsBuilder = new StringBuilder(listRaw.getString(0));
                }
                keywords = null != keywordsBuilder ? keywordsBuilder.toString() : "";
                if (null != keywordsBuilder) {
                    keywordsBuilder.setLength(0);
                }
            } catch (JSONException e) {
                keywords = "";
            }
            // A similarDomain whose value is the text "null" is stored as a Java null; any other
            // value is kept as the helper returns it.
            String similarDomain = "null".equals(JSONUtils.getStringFromJSONNoException("similarDomain", item))
                ? null
                : JSONUtils.getStringFromJSONNoException("similarDomain", item);
            mTitle = title;
            // The domain is stored as the flavor text, and the related-articles parser records it
            // as a received domain.
            mFlavorText = source;
            mPageUrl = url;
            mThumbnailUrl = thumbnailUrl;
            mPublishTime = publishTime;
            mKeywords = keywords;
            mSimilarDomain = similarDomain;
        }
}
