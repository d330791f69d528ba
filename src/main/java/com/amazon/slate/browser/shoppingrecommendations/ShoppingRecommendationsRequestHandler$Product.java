/*
 * Immutable value holding one recommended product parsed from a JSON object. Each field is read
 * with an opt getter, so missing keys give null strings, zero numbers or false instead of
 * throwing. Equality and hashing look only at the product URL, so two entries with the same URL
 * count as one product in sets or maps whatever their other fields. toString gives a readable dump
 * of every field.
 */
package com.amazon.slate.browser.shoppingrecommendations;

import org.json.JSONObject;

public class ShoppingRecommendationsRequestHandler$Product {

    public final String mCurrency;
    public final double mPrice;
    public final String mTitle;
    public final String mImageUrl;
    public final String mUrl;
    public final String mAuthor;
    public final double mReviewRating;
    public final int mReviewCount;
    public final boolean mPrimeEligible;
    public final boolean mIsSponsored;
    public final String mLabel;

    /**
     * Some JSON keys differ from the field names: eligibleForPrimeShipping feeds mPrimeEligible
     * and ad feeds mIsSponsored. Values are read into locals first and then assigned to the final
     * fields.
     */
    public ShoppingRecommendationsRequestHandler$Product(JSONObject json) {
        String url = json.optString("url", null);
        String title = json.optString("title", null);
        String img = json.optString("imageUrl", null);
        String currency = json.optString("currency", null);
        // optDouble returns the fallback when the key is missing or the value is not numeric, so a
        // price of "abc" becomes 0.0.
        double price = json.optDouble("price", 0.0);
        double reviewRating = json.optDouble("reviewRating", 0);
        // optInt truncates a fractional number, so a reviewCount of 12.9 becomes 12.
        int reviewCount = json.optInt("reviewCount", 0);
        boolean primeEligible = json.optBoolean("eligibleForPrimeShipping", false);
        boolean isSponsored = json.optBoolean("ad", false);
        String label = json.optString("label", null);
        String author = json.optString("author", null);

        mUrl = url;
        mTitle = title;
        mImageUrl = img;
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
    public boolean equals(Object other) {
        if (!(other instanceof ShoppingRecommendationsRequestHandler$Product)) {
            return false;
        }
        ShoppingRecommendationsRequestHandler$Product otherProduct =
                (ShoppingRecommendationsRequestHandler$Product) other;
        // Only URLs are compared; hashCode below must keep using the same field to stay consistent
        // with this.
        return mUrl.equals(otherProduct.mUrl);
    }

    @Override
    public int hashCode() {
        return mUrl.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{title: ").append(mTitle)
                .append(", author: ").append(mAuthor)
                .append(", price: ").append(mPrice)
                .append(", currency: ").append(mCurrency)
                .append(", url: ").append(mUrl)
                .append(", imageUrl: ").append(mImageUrl)
                .append(", reviewRating: ").append(mReviewRating)
                .append(", reviewCount: ").append(mReviewCount)
                .append(", primeEligible: ").append(mPrimeEligible)
                .append(", sponsored: ").append(mIsSponsored)
                .append(", label: ").append(mLabel)
                .append("}");
        return sb.toString();
    }
}
