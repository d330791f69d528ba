package com.amazon.cloud9.search;

import android.content.Context;
import android.database.Cursor;

import javax.annotation.CheckForNull;

/**
 * A web search engine: the URL of its results for a query, and its suggestions for a query.
 */
public interface SearchEngine {

    @CheckForNull
    String getQueryUrl(String query);

    /**
     * @param source where the search started, or null if unknown
     */
    @CheckForNull
    String getQueryUrl(String query, @CheckForNull SearchSource source);

    boolean supportsSuggestions();

    /**
     * The engine's suggestions for the query, in the browser's suggestion columns, or null if
     * they cannot be had.
     */
    @CheckForNull
    Cursor getSuggestions(Context context, String query);
}
