/*
 * Turns a JSON recommendations response into RecommendationItem objects and pushes them into the
 * side panel through the InstantRecommendationsSearchController held in mObserver. Both branches
 * of onResponseDone end in onParseDone. onParseDone fills the panel's recommendation list or shows
 * its no-result view, may show a notification toast, and then releases the native handle.
 * mNativeBridge holds that handle: onParseDone and finalize both pass it to N.MsZU78hS and then
 * set it to zero.
 */
package com.amazon.slate.contentservices;

import J.N;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.sidepanel.LeftPanel;
import com.amazon.slate.sidepanel.LeftPanelRecommendationsController;
import com.amazon.slate.sidepanel.MoreLikeThisItem;
import com.amazon.slate.sidepanel.RecommendationLeftPanelAdapter;
import com.amazon.slate.suggested_search.InstantRecommendationsSearchController;
import com.amazon.slate.widget.ImageProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.chromium.chrome.browser.app.ChromeActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ContextualRecommendationsBridge {
    /**
     * Controller whose fields onParseDone writes: the results, the panel state and its reference
     * back to the bridge.
     */
    public InstantRecommendationsSearchController mObserver;
    /**
     * Native handle; zero means it has already been released.
     */
    public long mNativeBridge;

    @Override
    public final void finalize() {
        // Once onParseDone has zeroed the handle, this does nothing, so the handle is passed to
        // N.MsZU78hS only once.
        if (mNativeBridge != 0L) {
            DCheck.logException();
            if (mNativeBridge == 0L) {
                DCheck.logException();
            }
            N.MsZU78hS(mNativeBridge, this);
            mNativeBridge = 0L;
        }
    }

    public final void onParseDone(ArrayList recommendations) {
        InstantRecommendationsSearchController observer = mObserver;
        // Stored on the controller first, even when null, so the notification check below reads
        // the same value.
        observer.mRecommendations = recommendations;
        LeftPanel panel = observer.mPanel;
        ChromeActivity activity = observer.mActivity;
        LeftPanelRecommendationsController recommendationsController =
                panel.mRecommendationsController;
        // The panel UI is updated only when the panel has a recommendations controller; the toast
        // check and the native release below run either way.
        if (recommendationsController != null) {
            LeftPanel leftPanel = recommendationsController.mLeftPanel;
            MetricReporter metricReporter =
                    recommendationsController.mMetricReporter;
            RecyclerView recommendationView =
                    recommendationsController.mRecommendationView;
            recommendationsController.mLoadProgressView.setVisibility(View.GONE);
            // Null and empty are treated alike: zero results are reported and the no-result view
            // is shown.
            if (recommendations == null || recommendations.isEmpty()) {
                metricReporter.emitMetric(0, "results_shown");
                recommendationsController.mNoResultView.setVisibility(View.VISIBLE);
            } else {
                ArrayList moreLikeThisItems = new ArrayList();
                Iterator iterator = recommendations.iterator();
                // Each element is cast to RecommendationItem and wrapped with the activity for the
                // adapter; any other element type throws ClassCastException.
                while (iterator.hasNext()) {
                    ContextualRecommendationsBridge$RecommendationItem item =
                            (ContextualRecommendationsBridge$RecommendationItem) iterator.next();
                    moreLikeThisItems.add(new MoreLikeThisItem(activity, item));
                }
                recommendationView.setNestedScrollingEnabled(false);
                leftPanel.getContext();
                // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
                recommendationView.setLayoutManager(new LinearLayoutManager(recommendationView.getContext(), 1, false));
                metricReporter.emitMetric(
                        moreLikeThisItems.size(), "results_shown");
                // A fresh image provider with an empty image map and task list is made for this
                // result set.
                ImageProvider imageProvider = new ImageProvider();
                imageProvider.mImages = new HashMap();
                imageProvider.mTasks = new ArrayList();
                recommendationView.setAdapter(
                        new RecommendationLeftPanelAdapter(
                                moreLikeThisItems, leftPanel, imageProvider, metricReporter));
            }
            // The panel's count is left unchanged when recommendations is null.
            if (recommendations != null) {
                panel.mCurrentNumberOfRecommendations = recommendations.size();
            }
        }
        List observerRecommendations = observer.mRecommendations;
        // The toast needs at least one result and the "content_notifications" flag, read with a
        // default argument of true.
        if (observerRecommendations != null
                && observerRecommendations.size() > 0
                && KeyValueStoreManager$LazyHolder.INSTANCE
                        .readBoolean("content_notifications", true)) {
            panel.createRecommendationsNotifyToast();
            observer.mMetricReporter.emitMetric(
                    1, "RecommendationsNotificationShown");
        }
        // The handle released is that of the bridge the controller holds; it is zeroed so finalize
        // skips the release, and the controller's reference is then cleared.
        ContextualRecommendationsBridge bridge =
                observer.mRecommendationsBridge;
        if (bridge.mNativeBridge == 0L) {
            DCheck.logException();
        }
        N.MsZU78hS(bridge.mNativeBridge, bridge);
        bridge.mNativeBridge = 0L;
        observer.mRecommendationsBridge = null;
    }

    /**
     * response holds the JSON response body.
     */
    public final void onResponseDone(String response) {
        JSONObject responseJson;
        try {
            // A body that is not valid JSON goes straight to onParseDone(null), which the panel
            // shows as no results.
            responseJson = new JSONObject(response);
        } catch (JSONException exception) {
            responseJson = null;
        }
        if (responseJson == null) {
            onParseDone(null);
        } else {
            ArrayList recommendations = new ArrayList();
            try {
                JSONArray recommendationList = responseJson.getJSONArray("searchRecommendationsList");
                for (int i = 0; i < recommendationList.length(); i++) {
                    JSONObject recommendationJson = recommendationList.getJSONObject(i);
                    // Entries missing a required field are skipped one by one; five entries with
                    // one lacking "url" yield four items.
                    try {
                        recommendations.add(
                                new ContextualRecommendationsBridge$RecommendationItem(recommendationJson));
                    } catch (JSONException e) {
                    }
                }
            } catch (JSONException e2) {
                // A missing or non-array "searchRecommendationsList" gives null, the same outcome
                // as unparseable JSON.
                recommendations = null;
            }
            ArrayList keywords = new ArrayList();
            try {
                JSONArray keywordList = responseJson.getJSONArray("keywords");
                for (int j = 0; j < keywordList.length(); j++) {
                    keywords.add(keywordList.getString(j));
                }
            } catch (JSONException e4) {
            }
            // Reached even when the list is null, so the native handle is released on this path as
            // well as on the invalid-JSON path.
            onParseDone(recommendations);
        }
    }
}
