/*
 * Takes a shopping service's JSON response and hands the parsed products to a
 * ProductRecommendationsProvider. onResponseDone picks the "deals" array for TodaysDeals and
 * "recommendations" for every other Service, builds a ResponseItem per entry, and replaces the
 * provider's mResponse with the result before telling its observer how many items arrived.
 * mRequestInProgress is set by ShoppingWeblabHandler when a request goes out and cleared here,
 * which lets the next request through. Service lists each endpoint's uri, target and credential
 * need, and Status turns relative deal timings into absolute times.
 */
package com.amazon.slate.contentservices;

import com.amazon.slate.SlateTokenManager;
import com.amazon.slate.browser.startpage.shopping.AmazonAccountHolder;
import com.amazon.slate.browser.startpage.shopping.ProductRecommendationsProvider;

import java.util.ArrayList;

import org.chromium.base.metrics.RecordHistogram;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShoppingRequestHandler implements BridgeObserver {
    public AmazonAccountHolder mAccountHolder;
    /**
     * handleTreatment sends nothing while this is null.
     */
    public R13sRequestBridge mBridge;
    public String mDirectedId;
    public ProductRecommendationsProvider mObserver;
    /**
     * True from the moment a request is sent until onResponseDone finishes, so overlapping
     * treatments don't start a second request.
     */
    public boolean mRequestInProgress;
    public Service mService;
    public SlateTokenManager mSlateTokenManager;

    /**
     * Records a count of 1 under a name built around the key, e.g. "BadItem" becomes
     * "ShoppingRequestHandler.BadItem.ShoppingRequestHandler".
     */
    public static void emitHealthMetric(String name) {
        RecordHistogram.recordCount100Histogram(
                1, "ShoppingRequestHandler." + name + ".ShoppingRequestHandler");
    }

    @Override
    public final void onResponseDone(String response) {
        // Stays null on any whole-response failure; it is replaced with an empty list below so the
        // provider always receives a list.
        ArrayList items = null;
        JSONObject responseObject;
        try {
            responseObject = new JSONObject(response);
        } catch (JSONException e) {
            responseObject = null;
        }
        // Unparseable text only emits a metric; the provider still receives an empty result.
        if (responseObject == null) {
            emitHealthMetric("BadResponse");
        } else {
            ArrayList parsedItems = new ArrayList();
            try {
                // TodaysDeals answers with "deals", all other services with "recommendations"; a
                // missing array throws and lands in the outer catch.
                JSONArray jsonArray =
                        this.mService.mTarget.equals(
                                        "com.amazon.cloud9personalizedadsservice.Cloud9PersonalizedAdsService.GetTodaysDeals")
                                ? responseObject.getJSONArray("deals")
                                : responseObject.getJSONArray("recommendations");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject sits outside the inner try, so an entry that isn't an object
                    // sends control to the outer catch and drops every item parsed so far, while a
                    // ResponseItem failure drops only that entry. Example: three entries where the
                    // second's ResponseItem throws gives a two-item list and one BadItem count.
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    try {
                        parsedItems.add(new ResponseItem(itemObject));
                    } catch (JSONException e) {
                        emitHealthMetric("BadItem");
                    }
                }
                items = parsedItems;
            } catch (JSONException e) {
                emitHealthMetric("BadResponse");
            }
        }
        // With no provider the items are discarded, but the in-progress flag is still cleared
        // below.
        ProductRecommendationsProvider productRecommendationsProvider = this.mObserver;
        if (productRecommendationsProvider != null) {
            if (items == null) {
                items = new ArrayList();
            }
            productRecommendationsProvider.mFetchInProgress = false;
            // Replaced rather than appended, so the provider holds only the latest response;
            // onContentAdded gets the new count, 0 after a failure.
            productRecommendationsProvider.mResponse.clear();
            productRecommendationsProvider.mResponse.addAll(items);
            productRecommendationsProvider.mObserver.onContentAdded(items.size());
        }
        // Cleared after delivery so the next treatment may send a new request.
        this.mRequestInProgress = false;
    }

    /**
     * Each constant gives a uri name, the service target and whether credentials are needed;
     * TodaysDeals is the only one marked false, and its target also selects the "deals" array in
     * onResponseDone.
     */
    public enum Service {
        SponsoredProducts("ads", "com.amazon.cloud9personalizedadsservice.Cloud9PersonalizedAdsService.GetPersonalizedAds", true),
        BuyItAgainProducts("buyItAgainProducts", "com.amazon.cloud9personalizedadsservice.Cloud9PersonalizedAdsService.GetBuyItAgainProducts", true),
        PurchaseBasedPicks("purchaseBasedPicks", "com.amazon.cloud9personalizedadsservice.Cloud9PersonalizedAdsService.GetPurchaseBasedPicks", true),
        ViewedHistory("viewedHistory", "com.amazon.cloud9personalizedadsservice.Cloud9PersonalizedAdsService.GetViewedHistory", true),
        ViewedBasedPicks("viewedBasedPicks", "com.amazon.cloud9personalizedadsservice.Cloud9PersonalizedAdsService.GetViewedBasedPicks", true),
        VideoRecommendations("videos", "com.amazon.cloud9personalizedadsservice.Cloud9PersonalizedAdsService.GetVideoRecommendations", true),
        TodaysDeals("todaysDeals", "com.amazon.cloud9personalizedadsservice.Cloud9PersonalizedAdsService.GetTodaysDeals", false);

        /**
         * Not set by the constructor; handleTreatment sends it only for SponsoredProducts and only
         * when non-null.
         */
        public String mWidgetName;
        public final String mTarget;
        public final String mUri;
        public final boolean mRequiresCredentials;

        Service(String uri, String target, boolean requiresCredentials) {
            this.mUri = uri;
            this.mTarget = target;
            this.mRequiresCredentials = requiresCredentials;
        }
    }

    public static final class ResponseItem {
        public final double mBulkPrice;
        public final String mCurrency;
        public final String mDomain;
        public final String mImageUrl;
        public final double mOldPrice;
        public final int mPercentSaved;
        public final double mPrice;
        public final boolean mPrimeEligible;
        public final int mReviewCount;
        public final double mReviewRating;
        public final Status mStatus;
        public final String mTitle;
        public final String mType;
        public final String mUrl;

        /**
         * Each field uses an opt lookup with a default, so missing keys yield null strings or zero
         * numbers.
         */
        public ResponseItem(JSONObject item) throws JSONException {
            Status status;
            if (item.optJSONObject("dealStatus") != null) {
                status = new Status(item.optJSONObject("dealStatus"));
            } else {
                status = null;
            }
            // Falls back to "egressUrl" when "url" is absent, then to null.
            this.mUrl = item.optString("url", item.optString("egressUrl", null));
            this.mTitle = item.optString("title", null);
            this.mImageUrl = item.optString("imageUrl", null);
            this.mCurrency = item.optString("currency", null);
            // "price" wins, else "minDealPrice", else 0; a deal {"minDealPrice": 9.99,
            // "maxDealPrice": 14.99, "minListPrice": 19.99} gives mPrice 9.99, mBulkPrice 14.99
            // and mOldPrice 19.99.
            this.mPrice = item.optDouble("price", item.optDouble("minDealPrice", 0.0d));
            this.mBulkPrice = item.optDouble("maxDealPrice", 0.0d);
            this.mOldPrice = item.optDouble("minListPrice", 0.0d);
            this.mPercentSaved = item.optInt("maxPercentSaved", 0);
            this.mReviewRating = item.optDouble("reviewRating", 0.0d);
            this.mReviewCount = item.optInt("reviewCount", 0);
            this.mPrimeEligible = item.optBoolean("eligibleForPrimeShipping", false);
            this.mStatus = status;
            this.mType = item.optString("dealType", null);
            this.mDomain = item.optString("domain", null);
        }

        /**
         * Two items are equal when their URLs match, whatever their other fields, so collections
         * treat repeated products as one.
         */
        @Override // java.lang.Object
        public final boolean equals(Object obj) {
            if (!(obj instanceof ResponseItem)) {
                return false;
            }
            return this.mUrl.equals(((ResponseItem) obj).mUrl);
        }

        @Override // java.lang.Object
        public final int hashCode() {
            return this.mUrl.hashCode();
        }
    }

    public static final class Status {
        public final long mExpirationTimeMs;
        public final int mPercentCouponsClaimed;
        public final long mStartTimeMs;

        /**
         * Converts offsets relative to now into wall-clock times once, at parse time; msToStart
         * 60000 and msToEnd 3600000 parsed at time T give mStartTimeMs T+60000 and
         * mExpirationTimeMs T+3600000.
         */
        public Status(JSONObject status) {
            // Read but not kept.
            status.optInt("claimedCouponCount", 0);
            status.optString("dealState", null);
            status.optInt("msTimeToLive", 0);
            int msToEnd = status.optInt("msToEnd", 0);
            int msToStart = status.optInt("msToStart", 0);
            int percentCouponsClaimed = status.optInt("percentCouponsClaimed", 0);
            long currentTimeMillis = System.currentTimeMillis();
            this.mStartTimeMs = msToStart + currentTimeMillis;
            this.mExpirationTimeMs = currentTimeMillis + msToEnd;
            this.mPercentCouponsClaimed = percentCouponsClaimed;
        }
    }
}
