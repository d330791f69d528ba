/*
 * Builds one search result from a JSON object, reading every field with a default instead of
 * failing, and treats two results as equal when their URLs match, so hash-based collections count
 * same-URL results once.
 */
package com.amazon.slate.contentservices;

import org.json.JSONObject;

public final class SearchRequestHandler$ResponseItem {
        public final String mUrl;
        public final String mTitle;
        public final String mImageUrl;
        public final String mCurrency;
        public final double mPrice;
        public final double mReviewRating;
        public final int mReviewCount;
        public final boolean mPrimeEligible;
        public final boolean mIsSponsored;
        public final String mAuthor;
        public final String mLabel;

        public SearchRequestHandler$ResponseItem(JSONObject item) throws org.json.JSONException {
            // Missing string fields become null rather than throwing.
            String url = item.optString("url", null);
            String title = item.optString("title", null);
            String imageUrl = item.optString("imageUrl", null);
            String currency = item.optString("currency", null);
            // Missing numbers default to zero and missing flags to false, so an item with no price
            // has mPrice 0.0 and no ad field means not sponsored.
            double price = item.optDouble("price", 0);
            double reviewRating = item.optDouble("reviewRating", 0);
            int reviewCount = item.optInt("reviewCount", 0);
            boolean primeEligible = item.optBoolean("eligibleForPrimeShipping", false);
            boolean isSponsored = item.optBoolean("ad", false);
            String author = item.optString("author", null);
            String label = item.optString("label", null);
            mUrl = url;
            mTitle = title;
            mImageUrl = imageUrl;
            mCurrency = currency;
            mPrice = price;
            mReviewRating = reviewRating;
            mReviewCount = reviewCount;
            mPrimeEligible = primeEligible;
            mIsSponsored = isSponsored;
            mAuthor = author;
            mLabel = label;
        }

        @Override
        public int hashCode() {
            // Hashing and equality use only the URL, so an item placed in a set or map needs a
            // URL.
            return mUrl.hashCode();
        }

        @Override
        public boolean equals(Object other) {
            // Two results with the same URL are equal even when title, price or any other field
            // differs.
            return other instanceof SearchRequestHandler$ResponseItem
                    && mUrl.equals(((SearchRequestHandler$ResponseItem) other).mUrl);
        }
    }
