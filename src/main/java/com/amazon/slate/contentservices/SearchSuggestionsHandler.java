/*
 * Parses a search-suggestions response into a list of strings and passes it to a
 * SuggestionsProvider's observer, then clears the provider's in-progress flag and frees the bridge
 * of its current autocomplete handler. Unparsable responses and entries are counted in health
 * histograms.
 */
package com.amazon.slate.contentservices;

import com.amazon.slate.browser.startpage.shopping.SuggestionsProvider;

import java.util.ArrayList;

import org.chromium.base.metrics.RecordHistogram;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SearchSuggestionsHandler implements BridgeObserver {
    public SuggestionsProvider mObserver;
    public R13sRequestBridge mBridge;

    public SearchSuggestionsHandler() {}

    public static void emitHealthMetric(String key) {
        RecordHistogram.recordCount100Histogram(1, "ShoppingRequestHandler." + key + ".SearchSuggestionsHandler");
    }

    /**
     * @param content JSON response holding the search suggestions
     */
    @Override
    public void onResponseDone(String content) {
        JSONObject responseJSON = null;
        try {
            // Invalid JSON leaves responseJSON null, which is counted as BadResponse and passed on
            // as a null list.
            responseJSON = new JSONObject(content);
        } catch (JSONException e) {
        }

        ArrayList<String> parsedResponse = null;
        if (null == responseJSON) {
            emitHealthMetric("BadResponse");
        } else {
            parsedResponse = new ArrayList<>();
            try {
                JSONArray array = responseJSON.getJSONArray("searchSuggestions");
                for (int i = 0; i < array.length(); i++) {
                    try {
                        // An entry that cannot be read as a string is skipped and counted, and the
                        // rest of the list is kept.
                        parsedResponse.add(array.getString(i));
                    } catch (JSONException e) {
                        emitHealthMetric("BadItem");
                    }
                }
            } catch (JSONException e) {
                emitHealthMetric("BadResponse");
                // Without a searchSuggestions array the observer gets null, not an empty list; an
                // array with no entries gives an empty list.
                parsedResponse = null;
            }
        }

        SuggestionsProvider provider = mObserver;
        // With no provider attached the response is parsed and then dropped, and no bridge is
        // freed.
        if (provider != null) {
            // The observer is told before the in-progress flag is cleared and the handler is
            // released.
            provider.mObserver.onFetchedAutocomplete(parsedResponse);
            provider.mAutocompleteInProgress = false;
            // release the provider's finished autocomplete handler
            SearchSuggestionsHandler autocompleteHandler = provider.mAutocompleteHandler;
            if (autocompleteHandler != null) {
                R13sRequestBridge bridge = autocompleteHandler.mBridge;
                if (bridge != null) {
                    bridge.destroy();
                    autocompleteHandler.mBridge = null;
                }
                provider.mAutocompleteHandler = null;
            }
        }
    }
}
