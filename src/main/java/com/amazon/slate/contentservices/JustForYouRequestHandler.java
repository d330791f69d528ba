/*
 * Builds and sends recommendation requests and delivers their results to registered providers.
 * sendNewRequest updates the shared JSON payload. It then either replays a still-valid cached
 * response at once or starts a background task that calls getResponse to POST the payload and
 * parse the reply. That task ends in onParseDone, which pushes items or an error to each
 * provider's observer. The payload, the current connection and the latency timeline id are
 * instance state written for each request and read by the task, and the task runs on the handler's
 * sequenced task runner.
 */
package com.amazon.slate.contentservices;

import android.util.Log;

import com.amazon.slate.browser.startpage.home.JustForYouExperimentPolicy;
import com.amazon.slate.browser.startpage.home.JustForYouRecommendationsProvider;
import com.amazon.slate.browser.startpage.home.JustForYouResponseObject;
import com.amazon.slate.browser.startpage.recycler.ContentProvider$Observer;
import com.amazon.slate.metrics.ElapsedTimeTracker;
import com.amazon.slate.metrics.JustForYouMetrics;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.settings.HomeTabPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import org.chromium.base.CommandLine;
import org.chromium.base.task.SequencedTaskRunner;
import org.chromium.base.task.TaskRunner;
import org.chromium.net.NetworkTrafficAnnotationTag;
import org.json.JSONException;
import org.json.JSONObject;

public final class JustForYouRequestHandler {
    public final JustForYouExperimentPolicy mJustForYouExperimentPolicy;
    public final ElapsedTimeTracker mElapsedTimeTracker;
    public final TaskRunner mTaskRunner;
    /**
     * Id of the latency timeline started by the latest getResponse call, used to record its
     * success or failure latency.
     */
    public long mTimelineId;
    /**
     * Connection opened by the latest getResponse call; the request task disconnects it when done.
     */
    public HttpURLConnection mHttpURLConnection;
    /**
     * Request body reused across requests. UserID and maxCount are set or removed in place, so
     * earlier values stay until they are overwritten.
     */
    public final JSONObject mPayload = new JSONObject();
    /**
     * Registered providers; onParseDone casts every element to JustForYouRecommendationsProvider.
     */
    public final ArrayList mObservers = new ArrayList();
    public final JustForYouMetrics mJustForYouMetrics;
    public final MetricReporter mMetricReporter;
    static {
        new NetworkTrafficAnnotationTag("silk_jfy_recommendations");
    }

    /**
     * Builds one item from a recommendation entry. All seven keys must be present as strings; a
     * missing one throws JSONException to the caller, which skips that entry. index becomes the
     * item's position.
     */
    public static JustForYouRequestHandler$JustForYouRecommendationItem parseSubcard(
            JSONObject subcardObj, String recommendationId, int index) throws JSONException {
        String thumbNailUrl = subcardObj.getString("thumbnailurl");
        String url = subcardObj.getString("url");
        String title = subcardObj.getString("title");
        String publishedtime = subcardObj.getString("publishedtime");
        String domain = subcardObj.getString("domain");
        String category = subcardObj.getString("category");
        String itemId = subcardObj.getString("item_id");
        return new JustForYouRequestHandler$JustForYouRecommendationItem(thumbNailUrl, url, title,
                publishedtime, domain, category, itemId, index, recommendationId);
    }

    public final JSONObject getResponse(String payload) throws IOException {
        // The timeline starts before the connection opens, so both latencies include connection
        // setup.
        this.mTimelineId = this.mElapsedTimeTracker.startTimelineAndGetId();
        MetricReporter metricReporter = this.mMetricReporter;
        try {
            // The "just-for-you-service-url" switch may name another address for the service.
            String serviceUrl = CommandLine.getInstance().getSwitchValue("just-for-you-service-url");
            this.mHttpURLConnection = (HttpURLConnection) new URL(serviceUrl != null
                    ? serviceUrl : "https://recommendations.service.example/getrecommendations")
                            .openConnection();
            this.mHttpURLConnection.setDoOutput(true);
            this.mHttpURLConnection.setRequestMethod("POST");
        } catch (MalformedURLException e) {
            Log.e("cr_JustForYou", "Incorrect configuration", e);
            metricReporter.emitMetric(1, "Request.MalformedUrl");
            return null;
        } catch (IOException e) {
            Log.e("cr_JustForYou", "Suggestions query from server failed", e);
            metricReporter.emitMetric(1, "Request.ConnectionFailed");
            return null;
        } catch (Exception e) {
            Log.e("cr_JustForYou", e.getMessage(), e);
            return null;
        }
        // Headers must be set before getOutputStream, because that call connects and request
        // properties can no longer be changed afterwards.
        this.mHttpURLConnection.setRequestProperty(
                "Content-Type", "application/json; charset=UTF-8");
        this.mHttpURLConnection.setRequestProperty("Content-Encoding", "amz-1.0");
        this.mHttpURLConnection.setRequestProperty(
                "X-Amz-Target", "com.amazon.cloud9jfyservice.Cloud9JfyService.GetRecommendations");
        HttpURLConnection connection = this.mHttpURLConnection;
        try {
            OutputStream outputStream = connection.getOutputStream();
            // Writes the payload as UTF-8. On any failure the stream is closed, close errors are
            // suppressed, and the original error is rethrown.
            try {
                byte[] bytes = payload.getBytes("utf-8");
                outputStream.write(bytes, 0, bytes.length);
            } catch (Throwable t) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Throwable ignored) {
                    }
                }
                throw t;
            }
            outputStream.close();
        } catch (IOException e) {
            Log.e("cr_JustForYou", e.getMessage(), e);
            return null;
        }
        HttpURLConnection responseConnection = this.mHttpURLConnection;
        // Reading the code waits for the server, and an IOException here propagates to the task,
        // which counts a connection failure. Each code is reported by name, for example
        // Response.Code_200 or Response.Code_503.
        int responseCode = responseConnection.getResponseCode();
        metricReporter.emitMetric(1, "Response.Code_".concat(String.valueOf(responseCode)));
        // Only a 200 body is read; any other code falls through to the failure latency and null.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            try {
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(responseConnection.getInputStream(), "utf-8"));
                try {
                    // Lines are trimmed and joined with no separator, so line breaks and
                    // surrounding whitespace are dropped before parsing.
                    StringBuilder sb = new StringBuilder();
                    while (true) {
                        String line = bufferedReader.readLine();
                        if (line != null) {
                            sb.append(line.trim());
                        } else {
                            break;
                        }
                    }
                    String response = sb.toString();
                    // Success latency is recorded once the body is read and before parsing, so a
                    // body that fails to parse records both success and failure latency.
                    this.mElapsedTimeTracker.recordElapsedTimeForEventInMs(
                            this.mTimelineId, "Request.SuccessLatency");
                    JSONObject responseObject = new JSONObject(response);
                    bufferedReader.close();
                    return responseObject;
                } catch (Throwable t) {
                    try {
                        bufferedReader.close();
                    } catch (Throwable ignored) {
                    }
                    throw t;
                }
            } catch (JSONException e) {
                Log.e("cr_JustForYou", "JSON Error: " + e.getMessage(), e);
            }
        }
        // Reached for non-200 codes and for bodies that fail to parse.
        this.mElapsedTimeTracker.recordElapsedTimeForEventInMs(
                this.mTimelineId, "Request.FailureLatency");
        return null;
    }

    /**
     * Runs on the caller's thread, either from the task's onPostExecute or directly from
     * sendNewRequest for cached items. Every provider receives the same list instance.
     */
    public final void onParseDone(ArrayList items) {
        ArrayList observers = this.mObservers;
        if (observers != null) {
            int size = observers.size();
            for (int i = 0; i < size; i++) {
                JustForYouRecommendationsProvider provider =
                        (JustForYouRecommendationsProvider) observers.get(i);
                // Providers without an observer are skipped and keep their previous items.
                if (provider.mObserver != null) {
                    if (items == null || items.isEmpty()) {
                        provider.mObserver.onFetchError();
                    } else {
                        provider.mItems = items;
                        ContentProvider$Observer observer = provider.mObserver;
                        int itemCount = items.size();
                        // The first delivery to a provider reports how many items were added.
                        // Later deliveries only report a change, because mContentAdded stays true.
                        if (provider.mContentAdded) {
                            observer.onContentChanged();
                        } else {
                            observer.onContentAdded(itemCount);
                        }
                        provider.mContentAdded = true;
                    }
                }
            }
        }
    }

    /**
     * Sends nothing when the experiment is off, and in that case observers get no callback.
     */
    public final void sendNewRequest(String userId) {
        // A null user id removes UserID from the reused payload, so an earlier user's id is not
        // sent.
        if (userId != null) {
            setJSONParameter(userId, "UserID");
        } else {
            this.mPayload.remove("UserID");
        }
        if (this.mJustForYouExperimentPolicy.isJustForYouExperimentEnabled()) {
            setJSONParameter(40, "maxCount");
            JustForYouResponseObject cachedResponseObject =
                    JustForYouRecommendationsProvider.sCachedJustForYouResponseObject;
            if (cachedResponseObject != null) {
                Date date = new Date();
                // The cache is used while its expire time is at or after the current epoch
                // milliseconds. Copies of its items go to observers, and no request or request
                // metric is produced.
                if (cachedResponseObject.mExpireTime >= date.getTime()) {
                    ArrayList cachedItems =
                            JustForYouRecommendationsProvider.sCachedJustForYouResponseObject
                                    .mJustForYouRecommendationItemArrayList;
                    ArrayList items = new ArrayList();
                    for (Object item : cachedItems) {
                        items.add(
                                new JustForYouRequestHandler$JustForYouRecommendationItem(
                                        (JustForYouRequestHandler$JustForYouRecommendationItem) item));
                    }
                    onParseDone(items);
                    return;
                }
            }
            // The task runs on the handler's sequenced runner, so it reads the payload and uses
            // the connection only after earlier tasks have finished.
            JustForYouRequestHandler$JustForYouRequestAsyncTask requestAsyncTask =
                    new JustForYouRequestHandler$JustForYouRequestAsyncTask(this);
            requestAsyncTask.executeOnTaskRunner(this.mTaskRunner);
            MetricReporter metricReporter = this.mMetricReporter;
            metricReporter.emitMetric(1, "Request.Send");
            // Metrics split requests by whether a user id was sent and by the general
            // personalization toggle, giving one of four combinations.
            if (userId != null) {
                metricReporter.emitMetric(1, "Request.Personalized");
                if (HomeTabPreferences.isGeneralPersonalizationEnabledByPreference()) {
                    metricReporter.emitMetric(1, "Request.ToggleStateOnPersonalized");
                } else {
                    metricReporter.emitMetric(1, "Request.ToggleStateOffPersonalized");
                }
            } else {
                metricReporter.emitMetric(1, "Request.Popular");
                if (HomeTabPreferences.isGeneralPersonalizationEnabledByPreference()) {
                    metricReporter.emitMetric(1, "Request.ToggleStateOnPopular");
                } else {
                    metricReporter.emitMetric(1, "Request.ToggleStateOffPopular");
                }
            }
        }
    }

    /**
     * Puts or replaces one payload key. A JSONException is only logged, and that key is not
     * updated.
     */
    public final void setJSONParameter(Object value, String key) {
        try {
            this.mPayload.put(key, value);
        } catch (JSONException e) {
            Log.e("cr_JustForYou", "JSON Error: " + e.getMessage(), e);
        }
    }

    /**
     * Keeps the given collaborators. The observer list starts empty and the payload starts with no
     * keys.
     */
    public JustForYouRequestHandler(MetricReporter metricReporter,
            JustForYouMetrics justForYouMetrics, SequencedTaskRunner sequencedTaskRunner,
            JustForYouExperimentPolicy justForYouExperimentPolicy,
            ElapsedTimeTracker elapsedTimeTracker) {
        this.mMetricReporter = metricReporter;
        this.mJustForYouMetrics = justForYouMetrics;
        this.mTaskRunner = sequencedTaskRunner;
        this.mJustForYouExperimentPolicy = justForYouExperimentPolicy;
        this.mElapsedTimeTracker = elapsedTimeTracker;
    }
}
