/*
 * Sends keyword searches through an R13sRequestBridge and turns the JSON reply into ResponseItem
 * objects for the search results list. sendRequest allows one request at a time, and
 * onResponseDone clears the in-progress flag after parsing, so calls made in between are dropped
 * rather than queued. A reply that is not JSON, or whose topickeywords array cannot be read,
 * becomes an empty list. A single malformed entry is skipped. Each of these cases is counted in a
 * health histogram. Results are written straight into the activity's search adapter, and the
 * results list is made visible.
 */
package com.amazon.slate.contentservices;

import J.N;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import org.chromium.base.metrics.RecordHistogram;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This gives access to the TopicKeywordSearch endpoint so users can get topic recommendations
 * based on their search.
 */
public final class TopicListRequestHandler implements BridgeObserver {

    /**
     * Set by TopicSettingsActivity.createHandler and set to null when the activity stops.
     * sendRequest does nothing while it is null.
     */
    public R13sRequestBridge mBridge;
    public TopicSettingsActivity mObserver;
    /**
     * True from sendRequest until onResponseDone finishes.
     */
    public boolean mRequestInProgress;

    /**
     * This parses the response from the TopicKeywordSearch endpoint into individual fields.
     */
    public static final class ResponseItem {
        public final String mID;
        public final String mKeyword;

        /**
         * articleCount, id, keyword and type must all be present, or getString throws and the
         * entry is skipped as BadItem. A missing imageUrl is tolerated. Only id and keyword are
         * kept.
         */
        public ResponseItem(JSONObject jsonItem) throws JSONException {
            jsonItem.getString("articleCount");
            String id = jsonItem.getString("id");
            try {
                jsonItem.getString("imageUrl");
            } catch (JSONException e) {
            }
            String keyword = jsonItem.getString("keyword");
            jsonItem.getString("type");
            this.mID = id;
            this.mKeyword = keyword;
        }

        /**
         * Two items are equal when both id and keyword match. hashCode uses only the id, which
         * stays consistent because equal items share an id.
         */
        @Override
        public final boolean equals(Object obj) {
            if (!(obj instanceof ResponseItem)) {
                return false;
            }
            ResponseItem resposeItem = (ResponseItem) obj;
            return this.mID.equals(resposeItem.mID) && this.mKeyword.equals(resposeItem.mKeyword);
        }

        @Override
        public final int hashCode() {
            return this.mID.hashCode();
        }
    }

    /**
     * The name is built as R13sRequestHandlerHealth.<metricName>.TopicKeywordSearch. For example,
     * BadItem gives R13sRequestHandlerHealth.BadItem.TopicKeywordSearch, and each call counts one.
     */
    public static void emitHealthMetric(String metricName) {
        RecordHistogram.recordCount100Histogram(1, "R13sRequestHandlerHealth." + metricName + "."
                + "TopicKeywordSearch");
    }

    @Override // com.amazon.slate.contentservices.BridgeObserver
    public final void onResponseDone(String responseBody) {
        ArrayList items;
        // A parse failure leaves jsonResponse null, which is reported below as BadResponse.
        JSONObject jsonResponse = null;
        try {
            jsonResponse = new JSONObject(responseBody);
        } catch (JSONException e) {
        }
        if (jsonResponse == null) {
            emitHealthMetric("BadResponse");
            items = null;
        } else {
            ArrayList parsedItems = new ArrayList();
            try {
                JSONArray keywords = jsonResponse.getJSONArray("topickeywords");
                for (int i = 0; i < keywords.length(); i++) {
                    JSONObject keywordObject = keywords.getJSONObject(i);
                    try {
                        // A bad entry is skipped without stopping the loop, so three entries with
                        // one malformed yield two items.
                        parsedItems.add(new ResponseItem(keywordObject));
                    } catch (JSONException e) {
                        emitHealthMetric("BadItem");
                    }
                }
                items = parsedItems;
            } catch (JSONException e) {
                emitHealthMetric("BadResponse");
                items = null;
            }
        }
        if (this.mObserver != null) {
            // A failed reply shows as an empty list, which the adapter renders as its no-result
            // row.
            ArrayList results = items == null ? new ArrayList() : items;
            TopicSettingsActivity recommendationTopicSelectionActivity = this.mObserver;
            recommendationTopicSelectionActivity.mSearchRecyclerView.setVisibility(View.VISIBLE);
            TopicListAdapter searchAdapter =
                    recommendationTopicSelectionActivity.mSearchAdapter;
            ArrayList response = searchAdapter.mResponse;
            response.clear();
            response.addAll(results);
            searchAdapter.notifyDataSetChanged();
        }
        // Cleared last, after the results are shown, so the next search can be sent.
        this.mRequestInProgress = false;
    }

    public final void sendRequest(String keyword) {
        // While a request is pending, or after the bridge or observer has been cleared, a new
        // keyword is ignored.
        if (!this.mRequestInProgress && this.mBridge != null) {
            if (this.mObserver != null) {
                this.mRequestInProgress = true;
                R13sRequestBridge r13sRequestBridge = this.mBridge;
                // The keyword is passed to the native side only when the native bridge exists and
                // the keyword is not empty. getRecommendations is called either way.
                if (r13sRequestBridge.mNativeBridge != 0 && !TextUtils.isEmpty("keyword") && !TextUtils.isEmpty(keyword)) {
                    N.MtuUjf5R(
                            r13sRequestBridge.mNativeBridge, r13sRequestBridge, "keyword", keyword);
                }
                this.mBridge.getRecommendations();
            }
        }
    }
}
