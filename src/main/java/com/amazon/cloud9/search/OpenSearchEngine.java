/*
 * Builds result URLs by putting the URL-encoded query into the templates of an
 * OpenSearchEngineInfo. Suggestions are fetched over HTTP, and the JSON reply is parsed into a
 * MatrixCursor with the browser's suggestion columns. An unsupported encoding, a status other than
 * 200, or an I/O or JSON error each give null instead of an exception.
 */
package com.amazon.cloud9.search;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.amazon.cloud9.provider.BrowserSuggestContentStore;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import javax.annotation.CheckForNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A search engine that follows the OpenSearch conventions: its result and suggestion URLs come
 * from templates, and its suggestions are a JSON array of the query and the list of suggested
 * queries.
 */
public class OpenSearchEngine implements SearchEngine {

    private static final Logger log = LoggerFactory.getLogger(OpenSearchEngine.class);
    private static final String SEARCH_TERMS = "{searchTerms}";
    private static final int TIMEOUT_MILLIS = 5000;

    private final OpenSearchEngineInfo info;

    public OpenSearchEngine(final OpenSearchEngineInfo info) {
        this.info = info;
    }

    @Override
    @CheckForNull
    public String getQueryUrl(final String query) {
        return getQueryUrl(query, null);
    }

    @Override
    @CheckForNull
    public String getQueryUrl(final String query, @CheckForNull final SearchSource source) {
        // The source is not used, so both overloads give the same URL. With the UTF-8 encoding,
        // the query "a b" fills a template ending in "q={searchTerms}" as "q=a+b".
        return fillTemplate(info.getSearchUrlTemplate(), query);
    }

    @Override
    public boolean supportsSuggestions() {
        // OpenSearchEngineInfo already turns an empty suggestion template into null.
        return info.getSuggestUrlTemplate() != null;
    }

    @Override
    @CheckForNull
    public Cursor getSuggestions(final Context context, final String query) {
        final String suggestUrl = info.getSuggestUrlTemplate();
        // fillTemplate returns null on an unsupported encoding, so this single check covers both a
        // missing template and a bad encoding.
        final String url = suggestUrl == null ? null : fillTemplate(suggestUrl, query);
        if (url == null) {
            return null;
        }
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading are each limited to five seconds; a timeout is an IOException
            // and ends up in the catch below.
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            try {
                // Returning here still runs the finally block, so the connection is disconnected
                // on every path.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                final InputStream in = connection.getInputStream();
                // The body is decoded as UTF-8 whatever the engine's query encoding or the
                // response's charset.
                final String body = new String(ByteStreams.toByteArray(in), Charset.forName("UTF-8"));
                in.close();
                // Expects a reply such as ["query", ["one", "two"]]. If element 1 is missing or
                // not an array, a JSONException is thrown, which gives null.
                final JSONArray suggestions = new JSONArray(body).getJSONArray(1);
                final MatrixCursor cursor = new MatrixCursor(BrowserSuggestContentStore.SUGGEST_COLUMNS);
                for (int i = 0; i < suggestions.length(); i++) {
                    final String suggestion = suggestions.getString(i);
                    // The row id is the suggestion's index in the reply, and the suggestion text
                    // fills both the fifth and the last column.
                    cursor.addRow(new Object[] {
                        i, Intent.ACTION_SEARCH, null, null, suggestion, null, null, null, suggestion });
                }
                return cursor;
            } finally {
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            log.warn("Unable to get suggestions from " + info.getName(), e);
            return null;
        }
    }

    @CheckForNull
    private String fillTemplate(final String template, final String query) {
        try {
            // Every occurrence of the placeholder is replaced, not just the first.
            return template.replace(SEARCH_TERMS, URLEncoder.encode(query, info.getEncoding()));
        } catch (UnsupportedEncodingException e) {
            log.error("Unsupported encoding of " + info.getName(), e);
            return null;
        }
    }
}
