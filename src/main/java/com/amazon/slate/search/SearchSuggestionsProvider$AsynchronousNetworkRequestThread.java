/*
 * Worker thread that opens an HTTP connection to the request URL and publishes a buffered response
 * stream, or null on failure. It then counts down a latch that the querying provider is waiting
 * on. Because the stream is written before the count-down, a reader that returns from await()
 * after that count-down sees the result. A reader whose wait timed out may still see null.
 */
package com.amazon.slate.search;

import android.util.Log;

import com.amazon.slate.browser.SilkBrowserProvider;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.CountDownLatch;

/**
 * Executes a network call on a non-UI thread asynchronously.
 */
public final class SearchSuggestionsProvider$AsynchronousNetworkRequestThread extends Thread {
    public final SearchSuggestionsProvider mProvider;
    public final String mRequestUrl;
    /**
     * Shared with the provider, which blocks on it; counting it down ends that wait.
     */
    public final CountDownLatch mResponseLatch;
    /**
     * Stays null until run() finishes, and stays null on every failure path.
     */
    public BufferedInputStream mResponseStream;

    public SearchSuggestionsProvider$AsynchronousNetworkRequestThread(SearchSuggestionsProvider provider, String requestUrl, CountDownLatch responseLatch) {
        this.mProvider = provider;
        this.mRequestUrl = requestUrl;
        this.mResponseLatch = responseLatch;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        // Touches SilkBrowserProvider so that its class is initialized.
        String[] mostVisitedColumns = SilkBrowserProvider.MOST_VISITED_COLUMNS;
        BufferedInputStream stream;
        try {
            URL url = new URL(this.mRequestUrl);
            URLConnection urlConnection = url.openConnection();
            // The cast requires an http or https URL.
            HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;
            InputStream inputStream;
            try {
                inputStream = httpURLConnection.getInputStream();
            } catch (IOException e) {
                // When the connection fails, it is released before the error is rethrown to the
                // outer handler, which logs it and leaves the stream null.
                httpURLConnection.disconnect();
                throw e;
            }

            stream = new BufferedInputStream(inputStream);
        } catch (MalformedURLException e) {
            Log.e("SearchSuggestions", "Incorrect configuration", e);
            stream = null;
        } catch (IOException e) {
            Log.e("SearchSuggestions", "Suggestions query from server failed", e);
            stream = null;
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e("SearchSuggestions",
                    "Unable to process input stream correctly. Perhaps we do not "
                            + "recognize certain characters in the input stream.",
                   e);
            stream = null;
        }
        this.mResponseStream = stream;
        // Reached on each handled path, including failures, so the waiting side is released even
        // when the stream is null.
        this.mResponseLatch.countDown();
    }
}
