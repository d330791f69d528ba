/*
 * Requests highlighted suggestions through an R13sRequestBridge and turns the JSON reply into a
 * list of Item objects for an Observer. The constructor creates and initializes the bridge;
 * onResponseDone clears the in-progress flag, reads the KeyResMap array and builds one Item for
 * each keyword of each entry, with every keyword sharing that entry's title, preview, thumbnail
 * and url. Text that is not JSON reports null to the observer, while a malformed array or item is
 * counted in a health histogram and the items gathered so far are still delivered.
 */
package com.amazon.slate.contentservices;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.chromium.base.metrics.RecordHistogram;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * R13s Client for Slate Highlighted Suggestion Request.
 *
 * NOTE: Not thread safe.
 */
public final class HighlightedSuggestionRequestHandler implements BridgeObserver {

    public boolean mRequestInProgress = false;
    public R13sRequestBridge mBridge;
    private final Observer mObserver;

    public interface Observer {
        void onParseDone(List<Item> resultList);
    }

    public HighlightedSuggestionRequestHandler(Observer observer) {
        mObserver = observer;
        initialize();
    }

    @Override
    public void onResponseDone(String responseText) {
        mRequestInProgress = false;

        JSONObject responseJSON = getJsonObjectNoException(responseText);
        if (responseJSON == null) {
            // Null means the text was not JSON at all; an empty list instead means the structure
            // was wrong or held no keywords.
            mObserver.onParseDone(null);
            return;
        }

        List<Item> result = new ArrayList<>();

        try {
            JSONArray keyResMapArrary = responseJSON.getJSONArray("KeyResMap");
            for (int i = 0; i < keyResMapArrary.length(); i++) {
                JSONObject itemObject = keyResMapArrary.getJSONObject(i);
                JSONArray keywordsArray = itemObject.getJSONArray("keywords");
                for (int j = 0; j < keywordsArray.length(); j++) {
                    try {
                        // A bad keyword string or a missing required field skips only this
                        // keyword; the rest of the entry and later entries are still read.
                        Item item = new Item(keywordsArray.getString(j), itemObject);
                        result.add(item);
                    } catch (JSONException e) {
                        emitHealthMetric("BadItem");
                    }
                }
            }
        } catch (JSONException e) {
            emitHealthMetric("BadResponse");
        } finally {
            // Runs after a BadResponse too, so the observer gets whatever was collected before the
            // failure, possibly an empty list.
            mObserver.onParseDone(result);
        }
    }

    public final void initialize() {
        // Prevents a second bridge when initialize is called again after the constructor.
        if (mBridge == null) {
            mBridge = new R13sRequestBridge(this,
                "HighlightedSuggestion",
                "GET",
                "https://r13s.service.example/highlightedsuggestion",
                "com.amazon.cloud9.r13s.model.Cloud9R13sService.HighlightedSuggestion");
            mBridge.initialize();
        }
    }

    private static void emitHealthMetric(String metrics) {
        RecordHistogram.recordCount100Histogram(
                "R13sRequestHandlerHealth.HighlightedSuggestion." + metrics, 1);
    }

    /**
     * Returns null instead of throwing when values is null or getString fails, such as on a
     * missing key.
     */
    static String getStringFromJSONNoException(String key, JSONObject values) {
        if (values == null) {
            return null;
        }

        try {
            return values.getString(key);
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONObject getJsonObjectNoException(String jsonString) {
        try {
            return new JSONObject(jsonString);
        } catch (JSONException e) {
            emitHealthMetric("BadResponse");
            return null;
        }
    }

    public static final class Item {
        public final String mKeyword;
        public final String mTitle;
        public final String mPreview;
        public final String mThumbnail;
        public final String mUrl;

        private Item(String keyword, String title, String preview, String thumbnail, String url) {
            mKeyword = keyword;
            mTitle = title;
            mPreview = preview;
            mThumbnail = thumbnail;
            mUrl = url;
        }

        public Item(String keyword, JSONObject response) throws JSONException {
            // Lowercased with the default locale, the same conversion WhiteListHelper applies to
            // queries.
            keyword = keyword.toLowerCase(Locale.getDefault());
            // A missing category makes the item invalid.
            response.getString("category");
            mKeyword = keyword;
            mTitle = response.getString("title");
            mPreview = response.getString("preview");
            // The thumbnail is the only optional field; a missing one leaves mThumbnail null
            // rather than rejecting the item.
            mThumbnail = getStringFromJSONNoException("thumbnail", response);
            mUrl = response.getString("url");
        }
    }
}
