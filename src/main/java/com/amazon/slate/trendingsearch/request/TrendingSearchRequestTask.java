/*
 * Sends one trending search request and reports its outcome. doInBackground builds the JSON
 * payload from the shared request, waits for the cookie if a queue was given, and posts to the
 * trends service. It returns a Result whose code is the HTTP status, or -1 when anything throws.
 * onPostExecute then runs on the UI thread: it emits the metrics and calls every registered
 * callback with the same code and term list. parseTerms and openConnection are static, so they can
 * be used without a task.
 */
package com.amazon.slate.trendingsearch.request;

import android.util.Log;

import com.amazon.slate.metrics.ElapsedTimeTracker;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.trendingsearch.TrendingRecommendationItem;

import org.chromium.base.CommandLine;
import org.chromium.base.task.AsyncTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Posts one trending search request to the trends service, with the trends cookie when the
 * provider handed a queue for it, and hands the reply's terms to each response callback on the UI
 * thread. An empty or unreadable reply gives no terms.
 */
public class TrendingSearchRequestTask extends AsyncTask<Result> {
    /** The trends service, the address whose cookie goes with the request. */
    public static final String TRENDS_URL = "https://www.bing.com/api/v1/mediation/trends";

    /**
     * Callbacks are called in the order they were added; the list is read only in onPostExecute.
     */
    public final ArrayList<TrendingSearchRequestTask$ResponseCallback> mResponseCallbacks = new ArrayList<>();
    public final TrendingRequest mTrendingRequest;
    public final ArrayBlockingQueue<String> mCookieQueue;
    public final MetricReporter mMetricReporter;
    public final ElapsedTimeTracker mElapsedTimeTracker;

    public TrendingSearchRequestTask(TrendingRequest trendingRequest, ArrayBlockingQueue cookieQueue, MetricReporter metricReporter, ElapsedTimeTracker elapsedTimeTracker) {
        mTrendingRequest = trendingRequest;
        mCookieQueue = cookieQueue;
        mMetricReporter = metricReporter;
        mElapsedTimeTracker = elapsedTimeTracker;
    }

    @Override
    public Result doInBackground() {
        // The timeline starts before the cookie wait and the connection, so the recorded latency
        // includes both.
        long timelineId = mElapsedTimeTracker.startTimelineAndGetId();
        HttpURLConnection connection = null;
        try {
            String payload = mTrendingRequest.toJson().toString();
            // Waits up to 5 seconds for the cookie callback. A timeout gives null and the request
            // goes out without a cookie; a null queue skips the wait entirely.
            String cookie = mCookieQueue == null ? null : mCookieQueue.poll(5, TimeUnit.SECONDS);
            connection = openConnection(new URL(TRENDS_URL));
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connecting and reading each get their own 15-second limit; running out throws an
            // IOException, which gives the -1 result.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // The cookie callback offers "" for a missing cookie, so an empty string also means no
            // Cookie header.
            if (cookie != null && !cookie.isEmpty()) connection.setRequestProperty("Cookie", cookie);
            // The output stream is closed before getResponseCode, which then sends the request and
            // waits for the reply.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(payload.getBytes(StandardCharsets.UTF_8));
            }
            int responseCode = connection.getResponseCode();
            mElapsedTimeTracker.recordElapsedTimeForEventInMs(timelineId, "Response.Latency");
            // A non-200 reply, such as 404, gives a Result with that code and an empty term list,
            // because Result turns null into an empty list.
            if (responseCode != HttpURLConnection.HTTP_OK) return new Result(responseCode, null);
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(reply);
            }
            return new Result(responseCode, parseTerms(reply.toString(StandardCharsets.UTF_8)));
        } catch (IOException | JSONException | InterruptedException e) {
            Log.e("cr_TrendingSearch", "Trending search request failed", e);
            return new Result(-1, null);
        } finally {
            // Runs on the success, error and failure paths alike, whenever a connection was
            // opened.
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    public void onPostExecute(Result result) {
        // The metric name carries the code, for example "Response.Code_200" or "Response.Code_-1".
        mMetricReporter.emitMetric(1, "Response.Code_" + result.mResponseCode);
        // Also counts failures and non-200 replies, since both carry an empty list.
        if (result.mTerms.isEmpty()) mMetricReporter.emitMetric(1, "Response.NoTerms");
        for (TrendingSearchRequestTask$ResponseCallback callback : mResponseCallbacks) {
            callback.onResponseReceived(result.mResponseCode, result.mTerms);
        }
    }

    /** The terms of the reply {"trends": [{"query": ..., "url": ...}, ...]}; none when it is not one. */
    public static List<TrendingRecommendationItem> parseTerms(String reply) {
        List<TrendingRecommendationItem> terms = new ArrayList<>();
        try {
            JSONArray trends = new JSONObject(reply).getJSONArray("trends");
            for (int i = 0; i < trends.length(); i++) {
                JSONObject trend = trends.getJSONObject(i);
                terms.add(new TrendingRecommendationItem(trend.getString("query"), trend.getString("url")));
            }
        } catch (JSONException e) {
            Log.e("cr_TrendingSearch", "Unreadable trending search reply", e);
            // Parsing is all or nothing. If the third of three trends lacks "url", the two terms
            // already added are dropped and the result is empty.
            terms.clear();
        }
        return terms;
    }

    /**
     * A connection to the URL, at the address the browser's host-resolver-rules switch ("MAP host
     * address:port", as for the other content services) gives its host, in plain HTTP, if any.
     */
    public static HttpURLConnection openConnection(URL url) throws IOException {
        String rules = CommandLine.getInstance().getSwitchValue("host-resolver-rules");
        if (rules != null) {
            for (String rule : rules.split(",")) {
                String[] parts = rule.trim().split("\\s+");
                if (parts.length == 3 && "MAP".equals(parts[0])
                        && url.getHost().matches(parts[1].replace(".", "\\.").replace("*", ".*"))) {
                    return (HttpURLConnection) new URL("http://" + parts[2] + url.getFile()).openConnection();
                }
            }
        }
        // With no switch, or no matching rule, the URL is used as given.
        return (HttpURLConnection) url.openConnection();
    }
}
