/*
 * Parses a shopping search response into result items and hands them to a NativeSearchProvider,
 * counting unparsable responses and items in health histograms. With results it stores the items
 * and redirect URL on the provider and reports completion; with none it reports failure. Either
 * way it then clears the provider's in-progress flag and frees the bridge of the provider's
 * current search handler.
 */
package com.amazon.slate.contentservices;

import com.amazon.slate.browser.startpage.StartPageMetricReporter;
import com.amazon.slate.browser.startpage.shopping.NativeSearchProvider;
import com.amazon.slate.metrics.MetricReporter;

import java.util.ArrayList;

import org.chromium.base.metrics.RecordHistogram;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object used to send search requests to R13s and fetch back responses asynchronously.
 */
public final class SearchRequestHandler implements BridgeObserver {
    public NativeSearchProvider mObserver;
    public R13sRequestBridge mBridge;

    public SearchRequestHandler() {}

    /**
     * Counts one event under a name built from the key, for example
     * ShoppingRequestHandler.BadItem.SearchRequestHandler.
     */
    public static void emitHealthMetric(String key) {
        RecordHistogram.recordCount100Histogram(1, "ShoppingRequestHandler." + key + ".SearchRequestHandler");
    }

    /**
     * @param content JSON response holding the recommendations
     */
    @Override
    public void onResponseDone(String content) {
        JSONObject response = null;
        try {
            // Unparsable content leaves response null, which is counted as BadResponse below.
            response = new JSONObject(content);
        } catch (JSONException e) {
        }

        ArrayList<SearchRequestHandler$ResponseItem> results = new ArrayList<>();
        boolean isSponsored = false;
        String redirectUrl = null;
        if (null == response) {
            emitHealthMetric("BadResponse");
        } else {
            try {
                redirectUrl = response.optString("amazonSearchQueryUrl", null);
                // A missing recommendations array, or an element that is not an object, jumps to
                // the outer catch; items parsed before that point are kept.
                JSONArray result = response.getJSONArray("recommendations");
                for (int i = 0; i < result.length(); i++) {
                    JSONObject item = result.getJSONObject(i);
                    try {
                        results.add(new SearchRequestHandler$ResponseItem(item));
                        // The ad flag is read only after the item builds, so an item that fails
                        // cannot mark the results as sponsored.
                        isSponsored |= item.optBoolean("ad", false);
                    } catch (JSONException e) {
                        emitHealthMetric("BadItem");
                    }
                }
            } catch (JSONException e) {
                emitHealthMetric("BadResponse");
            }
        }

        NativeSearchProvider provider = mObserver;
        // An empty list, whether from a bad response or from zero items, reports failure instead
        // of completion.
        if (results.isEmpty()) {
            provider.mObserver.onSearchFailed();
        } else {
            MetricReporter reporter = new StartPageMetricReporter("AmazonSearch");
            provider.mItems = results;
            if (isSponsored) {
                reporter.emitMetric(1, "ResultsContainsAds");
            }
            provider.mRedirectUrl = redirectUrl;
            // Records 1 per successful search, whatever the number of items.
            reporter.emitMetric(1, "NativeSearchResultsCount");
            provider.mObserver.onSearchDone(provider.mQuery);
        }
        // Cleared after the observer callback on both paths.
        provider.mSearchInProgress = false;
        // release the provider's finished search handler
        SearchRequestHandler searchHandler = provider.mSearchHandler;
        // Frees the bridge of whichever handler the provider currently holds and drops it; the
        // null checks make a second response do nothing here.
        if (searchHandler != null) {
            R13sRequestBridge bridge = searchHandler.mBridge;
            if (bridge != null) {
                bridge.destroy();
                searchHandler.mBridge = null;
            }
            provider.mSearchHandler = null;
        }
    }
}
