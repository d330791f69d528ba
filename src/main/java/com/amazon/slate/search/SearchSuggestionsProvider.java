package com.amazon.slate.search;

import amazon.fluid.widget.AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility;

import android.app.SearchManager;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.CancellationSignal;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.Log;

import com.amazon.slate.browser.SilkBrowserProvider;

import gen.base_module.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.chromium.net.NetworkTrafficAnnotationTag;

/**
 * Class for fetching search suggestions from Bing or Baidu.
 */
public final class SearchSuggestionsProvider {
    private static final NetworkTrafficAnnotationTag ANNOTATION =
            new NetworkTrafficAnnotationTag("silk_general_search_suggestions");

    /**
     * Read only through the ordinal switches below; values outside case 0 and 1 make URL building
     * throw.
     */
    public final int mSearchEngine;

    public static final String SUGGEST_ICON_SEARCH =
            String.valueOf(R.drawable.suggest_icon_search);

    /**
     * Count 1, created once per instance: after the first query it stays open, so later queries on
     * the same instance do not wait for their response.
     */
    public final CountDownLatch mResponseLatch = new CountDownLatch(1);

    /**
     * Holds the latest request thread, which the cancel listener interrupts.
     */
    public SearchSuggestionsProvider$AsynchronousNetworkRequestThread mAsyncRequest;

    /**
     * Constructs an object to make queries for search suggestions.
     *
     * @param searchEngine The search engine to query.
     */
    public SearchSuggestionsProvider(int searchEngine) {
        mSearchEngine = searchEngine;
    }

    /**
     * Returns a cursor that is appropriate for displaying search suggestions.
     *
     * @param query The string that a user types in the location bar.
     * @param useSearchSuggestionIntent If true, use SEARCH as the Intent action;
     *     If false, no action or data is set for the suggestion items.
     * @param limit Number of suggestions to return.
     * @param cancellationSignal A signal to cancel the operation in progress, or null.
     * @return Suggested items in a cursor.
     */
    public final MatrixCursor querySuggestions(
            String query,
            boolean useSearchSuggestionIntent,
            int limit,
            CancellationSignal cancellationSignal) {
        // An empty or null query returns null without any network call.
        if (!TextUtils.isEmpty(query)) {
            if (cancellationSignal != null) {
                cancellationSignal.setOnCancelListener(
                        new SearchSuggestionsProvider$SearchSuggestionsOnCancelListener(this));
            }

            // Start asynchronous connection to the server
            String url = constructSuggestionSearchUrl(query);
            mAsyncRequest = new SearchSuggestionsProvider$AsynchronousNetworkRequestThread(
                    this, url, mResponseLatch);
            mAsyncRequest.start();

            try {
                // Waits at most 2 s; after a timeout or cancellation the stream may still be null,
                // and the method then returns null.
                mResponseLatch.await(2000L, TimeUnit.MILLISECONDS);
                // Touches SilkBrowserProvider so that its class is initialized.
                String[] mostVisitedColumns = SilkBrowserProvider.MOST_VISITED_COLUMNS;
            } catch (InterruptedException e) {
                // Ignore thread interruption.
            }

            BufferedInputStream responseStream = mAsyncRequest.mResponseStream;
            if (responseStream != null) {
                // Keeps the first 10 column names, one for each value in the rows below; the
                // initial capacity is 0.
                MatrixCursor cursor = new MatrixCursor(Arrays.copyOf(
                        SilkBrowserProvider.SUGGESTIONS_TABLE_COLUMN_NAMES,
                        10), 0);

                try {
                    InputStreamReader streamReader = new InputStreamReader(responseStream);
                    BufferedReader jsonStreamBufferedReader = new BufferedReader(streamReader);
                    JsonReader jReader = new JsonReader(jsonStreamBufferedReader);

                    jReader.beginArray();
                    // The elements are search dictionary, array of suggestions, and other stuff
                    // we don't care about for now.
                    // Not going to verify the elements coming in, but will do the loop so we don't
                    // have to verify further down.
                    while (jReader.hasNext()) {
                        // First element is search dictionary
                        // We don't care about it for now.
                        jReader.nextString();

                        // Move on to handle suggestions: Open the array
                        jReader.beginArray();
                        // Iterate over each suggestion
                        int count = 0;
                        while (jReader.hasNext()) {
                            count++;
                            // Example: with limit 8, the rows get _id 1 to 8 and the ninth
                            // suggestion returns the cursor without reading further.
                            if (count > limit) {
                                // Reached limit, ignoring remaining suggestions,
                                // assuming they are in order of priority.
                                return cursor;
                            }
                            String suggestion = jReader.nextString();
                            String intentAction = null;
                            String intentData = null;
                            if (useSearchSuggestionIntent) {
                                intentAction = Intent.ACTION_SEARCH;
                                intentData = constructResultCursorIntentUrl(suggestion);
                            }
                            // These values must stay in the order of the 10 columns copied above.
                            Object[] rowObj = new Object[] {
                                    count,  // _id
                                    suggestion,  // suggestion
                                    null,  // description
                                    null,  // long desc. null => don't do custom view format
                                    SUGGEST_ICON_SEARCH,  // icon 1, default icon for search
                                    intentAction,  // Intent action, null => intent not used
                                    intentData,  // Intent data
                                    intentData,  // Intent extra data
                                    SearchManager.SUGGEST_MIME_TYPE,  // Intent data type
                                    suggestion  // format to fill in query
                            };
                            cursor.addRow(rowObj);
                        }
                        jReader.endArray();
                    }
                    // Close the outer array.
                    jReader.endArray();
                } catch (IOException e) {
                    // Malformed JSON is logged, and the rows added so far are still returned.
                    Log.e("SearchSuggestions",
                           "Failed to parse suggestions",
                           e);
                } finally {
                    try {
                        responseStream.close();
                    } catch (IOException e) {
                        // Ignore failure to close the response stream.
                    }
                }
                return cursor;
            }
        }
        return null;
    }

    public final String constructSuggestionSearchUrl(String query) {
        // Case 0 builds the Bing URL and case 1 the Baidu URL; any other ordinal throws.
        switch (AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility.ordinal(mSearchEngine)) {
            case 0: // Bing
                try {
                    // Example: the query "a b" is encoded as "a+b".
                    String encodedQuery = URLEncoder.encode(query, "UTF-8");

                    Locale locale = Locale.getDefault();
                    StringBuilder suggUrlLocaleSb = new StringBuilder(locale.getLanguage());
                    // Example: locale en_US gives "en-US"; a locale with no country gives just the
                    // language, such as "ja".
                    if (!TextUtils.isEmpty(locale.getCountry())) {
                        suggUrlLocaleSb.append('-').append(locale.getCountry());
                    }

                    return "https://api.bing.com/osjson.aspx?query="
                            .concat(encodedQuery)
                            .concat("&language=")
                            .concat(suggUrlLocaleSb.toString());
                } catch (UnsupportedEncodingException e) {
                    // just say the query is incorrect
                    return null;
                }
            case 1: // Baidu
                try {
                    String encodedQuery = URLEncoder.encode(query, "UTF-8");
                    return "https://suggestion.baidu.com/su?wd="
                            .concat(encodedQuery)
                            .concat("&action=opensearch&ie=UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // just say the query is incorrect
                    return null;
                }
        }

        throw new IllegalStateException("Unknown search engine");
    }

    /**
     * Generates an Intent action and data from the suggested item.
     *
     * @param suggestion The suggested item by the search engine.
     * @return Data field of a result cursor and its intent data extra field.
     */
    public final String constructResultCursorIntentUrl(String suggestion) {
        // Uses the same engine mapping as constructSuggestionSearchUrl; the result fills both the
        // intent data and the extra data columns.
        switch (AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility.ordinal(mSearchEngine)) {
            case 0: // Bing
                try {
                    return "https://bing.com/search?PC=AMAZ&form=AMAZWB&q="
                            .concat(URLEncoder.encode(suggestion, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // just say the query is incorrect
                    return null;
                }
            case 1: // Baidu
                try {
                    String encodedQuery = URLEncoder.encode(suggestion, "UTF-8");
                    return "https://www.baidu.com/s?tn=40087191_dg&ie=UTF-8&wd="
                            .concat(encodedQuery);
                } catch (UnsupportedEncodingException e) {
                    // just say the query is incorrect
                    return null;
                }
        }

        throw new IllegalStateException("Unknown search engine");
    }
}
