/*
 * Collects three kinds of right panel content (keyword searches, contextual recommendations and
 * trending news) and turns them into panel items once both data sources have arrived. Keywords,
 * recommendations and mRecommendationsReady are public fields filled from outside this class.
 * onTrendingNewsReceived stores the news list, sets mTNReady, calls createItems and then releases
 * the trending bridge. createItems does nothing until both ready flags are true. It then stores
 * three item groups on the RightPanel and, if the panel is ready to display, binds each group to
 * its RecyclerView through an adapter and emits show metrics.
 */
package com.amazon.slate.suggested_search;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.amazon.slate.actions.SlateActionSource;
import com.amazon.slate.actions.SuggestedSearchAction;
import com.amazon.slate.contentservices.ContextualRecommendationsBridge;
import com.amazon.slate.sidepanel.RecommendationRightPanelItem;
import com.amazon.slate.sidepanel.RightPanel;
import com.amazon.slate.sidepanel.RightPanelItem;
import com.amazon.slate.sidepanel.SuggestedSearchRightPanelItem;
import com.amazon.slate.sidepanel.TrendingRightPanelItem;
import com.amazon.slate.trending_news.TrendingNewsBridge;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.List;

import org.chromium.chrome.browser.ChromeActivity;

/**
 * Controller that builds the suggested search, recommendation and trending
 * news items and displays them in a right panel.
 */
public class SuggestedSearchController
        implements ContextualRecommendationsBridge.ContextualRecommendationsObserver,
        TrendingNewsBridge.TrendingNewsObserver {
    /**
     * Source of group 0; a null list yields an empty group, and empty strings in it are skipped.
     */
    public List<String> mKeywords;
    public List<ContextualRecommendationsBridge.RecommendationItem> mRecommendations;
    public ContextualRecommendationsBridge mRecommendationsBridge;
    /**
     * One half of the createItems gate; this class never sets it, so whoever fills
     * mRecommendations must set it and then call createItems.
     */
    public boolean mRecommendationsReady;
    /**
     * Set only by onTrendingNewsReceived; the other half of the createItems gate.
     */
    public boolean mTNReady;
    /**
     * Destroyed and cleared in onTrendingNewsReceived, so the controller holds the bridge only
     * until the first news delivery.
     */
    public TrendingNewsBridge mTrendingBridge;
    public List<TrendingNewsBridge.TrendingNewsItem> mTrendingNews;
    public final ChromeActivity mActivity;
    public final RightPanel mRightPanel;

    /**
     * Constructs a SuggestedSearchController.
     *
     * @param activity  The ChromeActivity this controller operates in.
     * @param view      The right panel view to use.
     */
    public SuggestedSearchController(
            ChromeActivity activity, RightPanel view) {
        mActivity = activity;
        mRightPanel = view;
    }

    @Override
    public void onTrendingNewsReceived(List<TrendingNewsBridge.TrendingNewsItem> items) {
        // The flag and list are stored in fields before createItems runs, because createItems
        // reads them only from the fields.
        mTNReady = true;
        mTrendingNews = items;
        createItems();

        // The bridge is released after the items are built; the received list stays in
        // mTrendingNews for any later createItems call.
        mTrendingBridge.destroy();
        mTrendingBridge = null;
    }

    public final void createItems() {
        // Only build the panel once both recommendations and trending news have arrived.
        if (mRecommendationsReady && mTNReady) {
            RightPanel rightPanel = mRightPanel;
            ChromeActivity activity = mActivity;
            List<String> keywords = mKeywords;
            List<ContextualRecommendationsBridge.RecommendationItem> recommendations = mRecommendations;
            List<TrendingNewsBridge.TrendingNewsItem> trendingNews = mTrendingNews;

            // Groups are always added in the fixed order searches, recommendations, trending,
            // exactly one per source, so the display code below can address them by index 0, 1 and
            // 2.
            ArrayList<List<RightPanelItem>> groups = new ArrayList<List<RightPanelItem>>();

            if (keywords != null) {
                List<RightPanelItem> items = new ArrayList<RightPanelItem>();
                for (String keyword : keywords) {
                    // Example: keywords ["shoes", "", "boots"] produce a group of two search
                    // items, because the empty string is skipped.
                    if (!keyword.isEmpty()) {
                        RightPanelItem item =
                                new SuggestedSearchRightPanelItem(
                                        new SuggestedSearchAction(
                                                activity, SlateActionSource.RIGHT_PANEL, keyword),
                                        keyword, R.drawable.ic_suggestion_magnifier);
                        items.add(item);
                    }
                }
                groups.add(items);
            } else {
                // group 0
                groups.add(new ArrayList<RightPanelItem>());
            }

            // A null list still adds an empty group so the trending group keeps index 2; keywords
            // and trending news follow the same rule.
            if (recommendations != null) {
                List<RightPanelItem> items = new ArrayList<RightPanelItem>();
                for (ContextualRecommendationsBridge.RecommendationItem item : recommendations) {
                    items.add(new RecommendationRightPanelItem(activity, item));
                }
                groups.add(items);
            } else {
                groups.add(new ArrayList<RightPanelItem>());
            }

            if (trendingNews != null) {
                List<RightPanelItem> items =
                        new ArrayList<RightPanelItem>(trendingNews.size());
                for (TrendingNewsBridge.TrendingNewsItem item : trendingNews) {
                    items.add(new TrendingRightPanelItem(activity, item));
                }
                groups.add(items);
            } else {
                groups.add(new ArrayList<RightPanelItem>());
            }

            // The groups are stored on the panel even when it is not ready to display; in that
            // case this method binds nothing and shows nothing.
            rightPanel.mGroups = groups;

            if (rightPanel.mReadyToDisplay) {
                // Hides the loading indicator now that the groups are about to be bound.
                rightPanel.findViewById(R.id.load_progress).setVisibility(View.GONE);

                // Suggested searches.
                ArrayList<SuggestedSearchRightPanelItem> searchItems =
                        new ArrayList<SuggestedSearchRightPanelItem>();
                // With the three groups added above, the size and null checks always pass here.
                // The instanceof filter still drops any item of another type before the adapter is
                // built.
                if (rightPanel.mGroups.size() >= 1 && rightPanel.mGroups.get(0) != null) {
                    rightPanel.mSearchView.setNestedScrollingEnabled(false);
                    rightPanel.mSearchView.setLayoutManager(
                            new LinearLayoutManager(rightPanel.getContext()));
                    for (RightPanelItem item : rightPanel.mGroups.get(0)) {
                        if (item instanceof SuggestedSearchRightPanelItem) {
                            searchItems.add((SuggestedSearchRightPanelItem) item);
                        }
                    }
                    rightPanel.mSearchView.setAdapter(rightPanel.new SearchAdapter(searchItems));
                }
                View searchTitle = rightPanel.findViewById(R.id.search_title);
                if (searchTitle != null) {
                    // The search title is hidden when no non-empty keyword produced an item.
                    searchTitle.setVisibility(searchItems.isEmpty() ? View.GONE : View.VISIBLE);
                }
                CompoundButton recommendationsSwitch =
                        (SwitchCompat) rightPanel.findViewById(R.id.recommendations_switch);
                View recommendationTitle = rightPanel.findViewById(R.id.recommendation_title);
                // The recommendation title follows the switch's checked state, not whether any
                // recommendation arrived.
                if (recommendationTitle != null) {
                    recommendationTitle.setVisibility(
                            recommendationsSwitch.isChecked() ? View.VISIBLE : View.GONE);
                }
                // Each show metric records 1 when its section has items and 0 when it is empty;
                // recommendations and trending use the same pattern below.
                rightPanel.mMetricReporter.emitMetric(
                        "ShowSugestedSearch", searchItems.isEmpty() ? 0 : 1);

                // Recommendations.
                ArrayList<RecommendationRightPanelItem> recommendationItems =
                        new ArrayList<RecommendationRightPanelItem>();
                if (rightPanel.mGroups.size() >= 2 && rightPanel.mGroups.get(1) != null) {
                    rightPanel.mRecommendationView.setNestedScrollingEnabled(false);
                    rightPanel.mRecommendationView.setLayoutManager(
                            new LinearLayoutManager(rightPanel.getContext()));
                    for (RightPanelItem item : rightPanel.mGroups.get(1)) {
                        if (item instanceof RecommendationRightPanelItem) {
                            recommendationItems.add((RecommendationRightPanelItem) item);
                        }
                    }
                    rightPanel.mRecommendationView.setAdapter(
                            rightPanel.new RecommendationAdapter(recommendationItems));
                }
                // An empty recommendation list makes the no-result view visible; this method never
                // hides that view when items do exist.
                if (recommendationItems.isEmpty()) {
                    View noResult = rightPanel.findViewById(R.id.no_result);
                    if (noResult != null) {
                        noResult.setVisibility(View.VISIBLE);
                    }
                }
                rightPanel.mMetricReporter.emitMetric(
                        "ShowRecommendations", recommendationItems.isEmpty() ? 0 : 1);

                // Trending news, shown in two columns.
                ArrayList<TrendingRightPanelItem> trendingItems =
                        new ArrayList<TrendingRightPanelItem>();
                // Trending items are laid out in a two-column grid instead of the linear lists
                // used for the other two groups.
                if (rightPanel.mGroups.size() >= 3 && rightPanel.mGroups.get(2) != null) {
                    rightPanel.mTrendingView.setNestedScrollingEnabled(false);
                    rightPanel.mTrendingView.setLayoutManager(
                            new GridLayoutManager(rightPanel.getContext(), 2));
                    for (RightPanelItem item : rightPanel.mGroups.get(2)) {
                        if (item instanceof TrendingRightPanelItem) {
                            trendingItems.add((TrendingRightPanelItem) item);
                        }
                    }
                    rightPanel.mTrendingView.setAdapter(
                            rightPanel.new TrendingAdapter(trendingItems));
                }
                // Unlike the other titles, the trending title is looked up and changed without a
                // null check.
                rightPanel.findViewById(R.id.trending_section_title).setVisibility(
                        trendingItems.isEmpty() ? View.GONE : View.VISIBLE);
                rightPanel.mMetricReporter.emitMetric(
                        "ShowTrending", trendingItems.isEmpty() ? 0 : 1);
                // The count metric is sent only for a non-empty list. For example, five trending
                // items emit ShowTrending 1 and TrendingItemCount 5, while none emit only
                // ShowTrending 0.
                if (!trendingItems.isEmpty()) {
                    rightPanel.mMetricReporter.emitMetric(
                            "TrendingItemCount", trendingItems.size());
                }
            }
        }
    }
}
