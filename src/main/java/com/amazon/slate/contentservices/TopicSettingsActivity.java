/*
 * Settings screen where a user searches topic keywords and keeps a chosen set, stored in the
 * TopicPreferences SharedPreferences as id-to-keyword pairs. onCreate builds the search adapter,
 * the search box helper and the chosen topics adapter. It restores the chosen set into two maps,
 * one keyed by id and one by keyword, and shows either the welcome card or the managed topics
 * card. The request handler lives from onResume to onStop: createHandler builds it lazily with its
 * bridge, and onStop destroys the bridge, applies pending edits and emits the at-least-once flags
 * as counts before resetting them. The adapters and the search helper change this activity's
 * public fields directly.
 */
package com.amazon.slate.contentservices;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.settings.SettingsActivity;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.chromium.base.ContextUtils;

/**
 * This activity lets users search for topics and select them.
 */
public class TopicSettingsActivity extends SettingsActivity {
    public SharedPreferences mSharedPreferences;
    /**
     * Editor shared with TopicListAdapter, which writes each toggle through it.
     */
    public SharedPreferences.Editor mEditor;
    public TopicListSearch mSearch;
    /**
     * These flags hold 0 or 1. onStop emits each as a count and resets it, so a visit reports each
     * event at most once however often it happened.
     */
    public int mNoResultTopicSearchAtLeastOnce;
    public int mTopicAddedAtLeastOnce;
    public int mTopicRemovedAtLeastOnce;
    public int mSearchClickedAtLeastOnce;
    public int mWelcomeCardShownAtLeastOnce;
    /**
     * Prefix of every count metric name, joined with a dot. For example, TopicAdded becomes
     * TopicSettingsActivity.TopicAdded.
     */
    public final String mMetricOp = "TopicSettingsActivity";
    public TopicListRequestHandler mTopicListRequestHandler;
    /**
     * Chosen topics keyed by id, the key used by the check marks and the preferences.
     * selectedTopicsbyName holds the reverse keyword-to-id pairs.
     */
    public final HashMap selectedTopics = new HashMap();
    public final HashMap selectedTopicsbyName = new HashMap();
    public RecyclerView mSearchRecyclerView;
    public TopicListAdapter mSearchAdapter;
    public RecyclerView mTopicsRecyclerView;
    public SelectedTopicsAdapter mTopicsAdapter;
    public View mFirstTimeCardView;
    public View mManageTopicsCardView;

    /**
     * GONE rather than INVISIBLE, so hidden views take no layout space.
     */
    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Builds the handler and its bridge only when none exists, so repeated calls from onResume and
     * from every search event reuse one handler until onStop drops it.
     */
    public final void createHandler() {
        if (this.mTopicListRequestHandler == null) {
            TopicListRequestHandler topicListRequestHandler = new TopicListRequestHandler();
            R13sRequestBridge r13sRequestBridge = new R13sRequestBridge(topicListRequestHandler,
                    "TopicKeywordSearch",
                    "GET",
                    "https://r13s.service.example/topickeywordsearch",
                    "com.amazon.cloud9.r13s.model.Cloud9R13sService" + ".TopicKeywordSearch");
            topicListRequestHandler.mBridge = r13sRequestBridge;
            r13sRequestBridge.initialize();
            this.mTopicListRequestHandler = topicListRequestHandler;
            this.mTopicListRequestHandler.mObserver = this;
        }
    }

    /**
     * Emits a count of one under the activity's metric prefix.
     */
    public final void emitActionMetric(String metricName) {
        if (!TextUtils.isEmpty(this.mMetricOp)) {
            emitCountMetric(1, metricName);
        }
    }

    /**
     * count may be 0, because onStop passes flags that were never raised.
     */
    public final void emitCountMetric(int count, String metricName) {
        String metricOp = this.mMetricOp;
        if (!TextUtils.isEmpty(metricOp)) {
            SlateNativeStartPage.emitMetricCount(count,
                    metricOp + "." + metricName);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.topic_settings_activity);
        // The preferences, adapters and views are built only when one of these fields is missing,
        // so an instance whose fields are already set keeps its search results and chosen list.
        if (this.mTopicsAdapter == null || this.mSearchAdapter == null || this.mSearch == null || this.mSharedPreferences == null || this.mEditor == null) {
            this.mSharedPreferences = ContextUtils.sApplicationContext.getSharedPreferences("TopicPreferences"
                    , Context.MODE_PRIVATE);
            this.mEditor = this.mSharedPreferences.edit();
            TopicListAdapter topicListAdapter = new TopicListAdapter();
            topicListAdapter.mResponse = new ArrayList();
            this.mSearchAdapter = topicListAdapter;
            this.mSearch = new TopicListSearch(findViewById(R.id.search_module));
            SelectedTopicsAdapter selectedTopicsAdapter = new SelectedTopicsAdapter();
            selectedTopicsAdapter.mTopics = new ArrayList();
            this.mTopicsAdapter = selectedTopicsAdapter;
            this.mSearchRecyclerView = (RecyclerView) findViewById(R.id.topic_recycler_view);
            this.mFirstTimeCardView = findViewById(R.id.no_topics_card_view);
            this.mManageTopicsCardView = findViewById(R.id.selected_topics_card_view);
        }
        // Layout managers and adapters are attached on every creation, and each adapter and the
        // search helper get this activity as observer, so their events reach the current instance.
        this.mSearchRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.mSearchRecyclerView.setLayoutManager(linearLayoutManager);
        TopicListAdapter searchAdapter = this.mSearchAdapter;
        searchAdapter.mSelectionObserver = this;
        this.mSearchRecyclerView.setAdapter(searchAdapter);
        this.mSearch.mObserver = this;
        this.mTopicsRecyclerView = (RecyclerView) findViewById(R.id.selected_topic_recycler_view);
        this.mTopicsRecyclerView.setHasFixedSize(true);
        LinearLayoutManager topicsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.mTopicsRecyclerView.setLayoutManager(topicsLayoutManager);
        this.mTopicsRecyclerView.setAdapter(this.mTopicsAdapter);
        findViewById(R.id.your_topics);
        this.mTopicsAdapter.mObserver = this;
        // Stored preferences map topic ids to topic keywords.
        Map<String, ?> all = this.mSharedPreferences.getAll();
        if (all.isEmpty()) {
            this.mFirstTimeCardView.setVisibility(View.VISIBLE);
            hide(this.mManageTopicsCardView);
            this.mWelcomeCardShownAtLeastOnce = 1;
        } else {
            hide(this.mFirstTimeCardView);
            this.mManageTopicsCardView.setVisibility(View.VISIBLE);
            // Each stored pair fills both maps and the chosen list. When two ids share a keyword,
            // the keyword is listed once and both ids stay in selectedTopics, but
            // selectedTopicsbyName keeps only the id met last.
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                SelectedTopicsAdapter topicsAdapter = this.mTopicsAdapter;
                String topic = entry.getValue().toString();
                ArrayList topics = topicsAdapter.mTopics;
                if (!topics.contains(topic)) {
                    topics.add(topic);
                }
                this.selectedTopics.put(entry.getKey().toString(), entry.getValue().toString());
                this.selectedTopicsbyName.put(entry.getValue().toString(), entry.getKey().toString());
            }
        }
        // The results list starts hidden until a search reply makes it visible.
        hide(this.mSearchRecyclerView);
        // The flags restart on each creation; the welcome flag records whether its card is shown.
        this.mNoResultTopicSearchAtLeastOnce = 0;
        this.mTopicAddedAtLeastOnce = 0;
        this.mTopicRemovedAtLeastOnce = 0;
        this.mSearchClickedAtLeastOnce = 0;
        this.mWelcomeCardShownAtLeastOnce = all.isEmpty() ? 1 : 0;
    }

    @Override
    public final void onDestroy() {
        setResult(RESULT_OK);
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 16908332) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A handler is built on each resume, because onStop dropped the previous one.
        createHandler();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The bridge is destroyed and both references are cleared, so the next createHandler
        // builds a fresh handler and bridge.
        TopicListRequestHandler topicListRequestHandler = this.mTopicListRequestHandler;
        if (topicListRequestHandler != null) {
            R13sRequestBridge r13sRequestBridge = topicListRequestHandler.mBridge;
            if (r13sRequestBridge != null) {
                r13sRequestBridge.destroy();
                topicListRequestHandler.mBridge = null;
            }
            this.mTopicListRequestHandler = null;
        }
        // apply writes any pending edits in the background. Each toggle has already applied its
        // own edits.
        this.mEditor.apply();
        // Each flag is sent as a count of 0 or 1 and then reset, so the next visit starts from
        // zero even without a new onCreate.
        emitCountMetric(this.mNoResultTopicSearchAtLeastOnce,
                "NoResultTopicSearchAtLeastOnce");
        emitCountMetric(this.mTopicAddedAtLeastOnce, "TopicAddedAtLeastOnce");
        emitCountMetric(this.mTopicRemovedAtLeastOnce, "TopicRemovedAtLeastOnce");
        emitCountMetric(this.mSearchClickedAtLeastOnce, "SearchClickedAtLeastOnce");
        emitCountMetric(this.mWelcomeCardShownAtLeastOnce,
                "WelcomeCardShownAtLeastOnce");
        this.mNoResultTopicSearchAtLeastOnce = 0;
        this.mTopicAddedAtLeastOnce = 0;
        this.mTopicRemovedAtLeastOnce = 0;
        this.mSearchClickedAtLeastOnce = 0;
        this.mWelcomeCardShownAtLeastOnce = 0;
    }
}
