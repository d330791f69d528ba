/*
 * Holds the news items from the last response and answers queries by keyword. onParseDone()
 * replaces the items, records the response time that NewsPresenter uses for its cache window,
 * hands the match for the stored query to the stored callback, and then drops the callback and
 * destroys the request bridge.
 */
package com.amazon.slate.browser.toolbar.highlighted_suggestion;

import android.text.TextUtils;

import com.amazon.slate.contentservices.HighlightedSuggestionRequestHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.chromium.base.Callback;

/**
 * Provides a single news item matching a query from the most recently fetched news.
 */
public final class NewsProvider implements HighlightedSuggestionRequestHandler.Observer {
    private final List<HighlightedSuggestionRequestHandler.Item> mItems =
            new ArrayList<HighlightedSuggestionRequestHandler.Item>();
    long mLastResponseTime = 0;
    Callback<HighlightedSuggestionRequestHandler.Item> mCallback;
    String mQuery;
    HighlightedSuggestionRequestHandler mHandler;

    public NewsProvider() {
        this.mHandler = new HighlightedSuggestionRequestHandler(this);
    }

    @Override
    public final void onParseDone(final List<HighlightedSuggestionRequestHandler.Item> list) {
        // Items are cleared even for a null or empty list, but the response time is then left
        // unchanged, so an empty response does not refresh the cache window.
        mItems.clear();
        if (list != null && !list.isEmpty()) {
            mLastResponseTime = System.currentTimeMillis();
            mItems.addAll(list);
        }

        if (mCallback != null) {
            mCallback.onResult(getSuggestionForQuery(mQuery));
        }

        // Dropping the callback after delivering means each stored callback receives at most one
        // response.
        stopSuggestion();
    }

    public final void stopSuggestion() {
        if (mCallback != null) {
            mCallback = null;
        }

        if (mHandler != null) {
            if (mHandler.mBridge != null) {
                mHandler.mBridge.destroy();
                mHandler.mBridge = null;
            }
        }
    }

    final HighlightedSuggestionRequestHandler.Item getSuggestionForQuery(String query) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }

        // The test is whether the lowercased query contains an item's keyword, and the first item
        // in list order wins; for example "Election results" becomes "election results" and
        // matches an item whose keyword is "election".
        String match = query.toLowerCase(Locale.getDefault());
        for (HighlightedSuggestionRequestHandler.Item item : mItems) {
            if (match.contains(item.mKeyword)) {
                return item;
            }
        }

        return null;
    }
}
