/*
 * Runs one recommendation request off the calling thread and turns the reply into items for the
 * handler's observers. doInBackground sends the handler's shared payload through getResponse and
 * always disconnects the handler's current connection afterwards. onPostExecute then checks the
 * reply, emits response metrics, may emit a click event for the previous recommendation set,
 * replaces the shared cached response and clears the shared impression list. Every path ends in
 * onParseDone, where null or an empty list means failure.
 */
package com.amazon.slate.contentservices;

import android.util.Log;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.slate.browser.startpage.home.JustForYouRecommendationsProvider;
import com.amazon.slate.browser.startpage.home.JustForYouRecommendationsSection;
import com.amazon.slate.browser.startpage.home.JustForYouResponseObject;
import com.amazon.slate.metrics.JustForYouMetrics;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.settings.HomeTabPreferences;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Objects;

import org.chromium.base.task.AsyncTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the handler whose payload, connection field, metrics and observers both phases use.
 */
public final class JustForYouRequestHandler$JustForYouRequestAsyncTask extends AsyncTask {
    public final JustForYouRequestHandler requestHandler;

    public JustForYouRequestHandler$JustForYouRequestAsyncTask(
            JustForYouRequestHandler handler) {
        this.requestHandler = handler;
    }

    /**
     * Returns the parsed reply or null. getResponse already returns null for most failures; an
     * IOException it lets through, for example from reading the response code, is logged and
     * counted here as a connection failure.
     */
    @Override
    public final Object doInBackground() {
        JustForYouRequestHandler handler = this.requestHandler;
        try {
            JSONObject payload = handler.mPayload;
            return handler.getResponse(payload.toString());
        } catch (IOException e) {
            Log.e("cr_JustForYou", e.getMessage(), e);
            handler.mMetricReporter.emitMetric(1, "Request.ConnectionFailed");
            return null;
        } finally {
            HttpURLConnection httpURLConnection = handler.mHttpURLConnection;
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    /**
     * Receives doInBackground's result, which is a JSONObject or null.
     */
    @Override
    public final void onPostExecute(Object result) {
        JSONObject response = (JSONObject) result;
        JustForYouRequestHandler handler = this.requestHandler;
        MetricReporter metricReporter = handler.mMetricReporter;
        JustForYouMetrics justForYouMetrics = handler.mJustForYouMetrics;
        ArrayList items = null;
        // A null reply counts as an empty response and yields a null list, which observers see as
        // a fetch error.
        if (response == null) {
            metricReporter.emitMetric(1, "Response.".concat("EmptyResponse"));
        } else {
            ArrayList parsedItems = new ArrayList();
            // A reply without RecommendationList skips all parsing, metrics and cache updates and
            // reports an empty list, which observers also treat as a fetch error.
            if (response.has("RecommendationList")) {
                try {
                    JSONArray recommendationList = response.getJSONArray("RecommendationList");
                    // expireTime, recommendationType, nextToken and recommendationId must all be
                    // present; any missing one throws and turns the whole reply into a BadResponse
                    // with a null list.
                    long expireTime = response.getLong("expireTime");
                    String recommendationType = response.getString("recommendationType");
                    response.getString("nextToken");
                    String recommendationId = response.getString("recommendationId");
                    // Positions are one-based list indexes. A malformed entry is logged and
                    // skipped without renumbering, so if entry 2 of 3 fails, the items keep
                    // positions 1 and 3.
                    for (int i = 0; i < recommendationList.length(); i++) {
                        try {
                            parsedItems.add(
                                    JustForYouRequestHandler.parseSubcard(
                                            recommendationList.getJSONObject(i), recommendationId, i + 1));
                        } catch (JSONException e) {
                            Log.e("cr_JustForYou", "JSON Error: " + e.getMessage(), e);
                        }
                    }
                    boolean
                            isPersonalizationForJustForYouEnabledByPreference =
                                    HomeTabPreferences
                                            .isPersonalizationForJustForYouEnabledByPreference();
                    justForYouMetrics.getClass();
                    NativeMetrics responseMetrics =
                            Metrics.newInstance("JustForYouResponseReceived");
                    responseMetrics.addProperty("EventType", "RESPONSE");
                    responseMetrics.addCount(
                            "PersonalizedOptIn",
                            isPersonalizationForJustForYouEnabledByPreference ? 1.0d : 0.0d,
                            Unit.NONE);
                    responseMetrics.addProperty("recommendation_id", recommendationId);
                    responseMetrics.addProperty("recommendation_type", recommendationType);
                    responseMetrics.close();
                    JustForYouResponseObject cachedResponseObject =
                            JustForYouRecommendationsProvider.sCachedJustForYouResponseObject;
                    // When the new reply has a different recommendation id, no item of the cached
                    // set was clicked, and personalization is on, a CLICK event is emitted for the
                    // previous id with the impressions gathered for it.
                    if (cachedResponseObject != null
                            && !Objects.equals(cachedResponseObject.mRecommendationId, recommendationId)
                            && !JustForYouRecommendationsProvider
                                    .sCachedJustForYouResponseObject
                                    .mIsOneOfCurrentJustForYouResponseItemClicked
                            && HomeTabPreferences.isPersonalizationForJustForYouEnabledByPreference()) {
                        String previousRecommendationId =
                                JustForYouRecommendationsProvider
                                        .sCachedJustForYouResponseObject
                                        .mRecommendationId;
                        LinkedHashSet impressionList =
                                JustForYouRecommendationsSection.sJustForYouImpressionList;
                        NativeMetrics clickMetrics =
                                Metrics.newInstance("JustForYouClickMetrics");
                        clickMetrics.addProperty("EventType", "CLICK");
                        clickMetrics.addCount("PersonalizedOptIn", 1.0d, Unit.NONE);
                        clickMetrics.addProperty(
                                "impression_list",
                                JustForYouMetrics.justForYouImpressionListJoiner(
                                        impressionList));
                        clickMetrics.addProperty("recommendation_id", previousRecommendationId);
                        clickMetrics.close();
                    }
                    // The new response replaces the shared cache that sendNewRequest reads. The
                    // impression list is cleared only after the click event above has used it, so
                    // it starts empty for the new set.
                    JustForYouResponseObject newResponseObject =
                            new JustForYouResponseObject();
                    newResponseObject.mJustForYouRecommendationItemArrayList =
                            parsedItems;
                    newResponseObject.mExpireTime = expireTime;
                    newResponseObject.mRecommendationId = recommendationId;
                    JustForYouRecommendationsProvider.sCachedJustForYouResponseObject =
                            newResponseObject;
                    JustForYouRecommendationsSection.sJustForYouImpressionList.clear();
                    items = parsedItems;
                } catch (JSONException e) {
                    Log.e("cr_JustForYou", "JSON Parse Error: " + e.getMessage(), e);
                    metricReporter.emitMetric(1, "Response." + "BadResponse");
                }
            } else {
                items = parsedItems;
            }
        }
        // Observers are told on every path: null or empty means error, and anything else is the
        // new content.
        handler.onParseDone(items);
    }
}
