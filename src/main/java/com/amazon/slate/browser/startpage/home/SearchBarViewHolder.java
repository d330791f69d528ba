/*
 * Keeps the home tab search bar, its submit button and overlay, and reacts to focus, text and
 * submit events. Focus changes call setFocusedUi or setUnfocusedUi, which restyle the bar and
 * button and record the state in mInFocusedUi; unfocusing also empties the query. Text changes go
 * to mHighlighter and submits to mSubmitObserver, which turns the query into a URL and loads it on
 * the start page. cleanUp ends any animation and detaches every listener before the view is
 * reused.
 */
package com.amazon.slate.browser.startpage.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.policy.OmniboxFocusV2ExperimentPolicy;
import com.amazon.slate.trendingsearch.TrendingSearchTermProvider;

import gen.base_module.R;

import org.chromium.chrome.browser.omnibox.LocationBarMediator;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabObserver;

/**
 * Holds the home tab's search bar views and listens to its own SearchView. It does nothing useful
 * until a SearchPresenter binds it and sets mSubmitObserver and mHighlighter.
 */
public class SearchBarViewHolder extends RecyclablePresenter$ViewHolder implements SearchView.OnQueryTextListener {
    public final Context mContext;
    public final MetricReporter mMetricReporter;
    public final SecondarySearchBarStylist mSearchBarStylist;
    public final SearchView mSearchBar;
    public final ImageView mSubmitButton;
    public final View mOverlay;
    public final Tab mBrowserTab;
    public final LocationBarMediator mLocationBarMediator;
    /** Null unless the trending search terms are to rotate through the bar's hint. */
    public final HomeTabSearchBarAnimationController mHomeTabSearchBarAnimationController;
    public final OmniboxFocusV2ExperimentPolicy mOmniboxFocusV2ExperimentPolicy;
    /**
     * Null until bound. onQueryTextChange tests for null, but the focus listener calls it with no
     * test, so it must be set before the bar can gain focus.
     */
    public SearchBarHighlighter mHighlighter;
    /**
     * Cleared in cleanUp. While null, onQueryTextSubmit records nothing and loads nothing.
     */
    public SearchPresenter mSubmitObserver;
    public SearchBarViewHolder$1 mLocationBarFocusChangeListener;
    /**
     * cleanUp removes it from mBrowserTab and then nulls it, so repeated cleanUp calls remove it
     * only once.
     */
    public TabObserver mTabObserver;
    /**
     * True after setFocusedUi and false after setUnfocusedUi. The constructor applies unfocused
     * colours, which matches its default of false.
     */
    public boolean mInFocusedUi;

    public SearchBarViewHolder(View view, Context context, Tab browserTab,
            LocationBarMediator locationBarMediator, MetricReporter metricReporter,
            SecondarySearchBarStylist searchBarStylist,
            HomeTabSearchBarAnimationController animationController,
            OmniboxFocusV2ExperimentPolicy omniboxFocusV2ExperimentPolicy) {
        super(view);
        mContext = context;
        mMetricReporter = metricReporter;
        // emitMetric dereferences the reporter with no null test.
        DCheck.isNotNull(metricReporter);
        mSearchBarStylist = searchBarStylist;
        // These lookups return null if the layout lacks the id, and cleanUp and the styling
        // methods use the bar and button without checking.
        mSearchBar = (SearchView) view.findViewById(R.id.search_bar);
        mSubmitButton = (ImageView) view.findViewById(R.id.search_button);
        mOverlay = view.findViewById(R.id.overlay);
        mBrowserTab = browserTab;
        mLocationBarMediator = locationBarMediator;
        mHomeTabSearchBarAnimationController = animationController;
        mOmniboxFocusV2ExperimentPolicy = omniboxFocusV2ExperimentPolicy;
        SecondarySearchBarStylist.overrideSearchViewAndroidDefaults(view,
                R.color.startpage_single_home_page_unfocused_search_bar_background_color);
    }

    /**
     * Detaches every listener and the presenter so a recycled view cannot route events back into a
     * previous binding.
     */
    @Override
    public void cleanUp() {
        mSearchBar.setOnQueryTextListener(null);
        mSearchBar.setOnQueryTextFocusChangeListener(null);
        mSubmitButton.setOnClickListener(null);
        mSubmitObserver = null;
        if (mTabObserver != null) {
            // Removing the observer stops a recycled holder from restarting or ending the
            // animation when the tab is shown or hidden.
            mBrowserTab.removeObserver(mTabObserver);
            mTabObserver = null;
        }
        // Ends the animation only in state 2, the same test that the tab observer's onHidden uses.
        if (mHomeTabSearchBarAnimationController != null
                && mHomeTabSearchBarAnimationController.mAnimationState == 2) {
            mHomeTabSearchBarAnimationController.endEntireAnimation();
        }
    }

    public void emitMetric(String name) {
        mMetricReporter.emitMetric(1, name);
    }

    /**
     * Rotates the trending search terms through the hint: at once when the provider has terms,
     * else once it has fetched them. A running or completed animation is left alone.
     */
    public void startHomeTabSearchBarAnimation() {
        HomeTabSearchBarAnimationController controller = mHomeTabSearchBarAnimationController;
        // Any state other than 1 or 3 returns here, as does a holder built without a controller.
        if (controller == null || (controller.mAnimationState != 1 && controller.mAnimationState != 3)) {
            return;
        }
        TrendingSearchTermProvider provider = controller.mTrendingSearchTermProvider;
        // The check stops repeated calls, such as one on each tab onShown, from registering the
        // controller twice.
        if (!provider.mObservers.hasObserver(controller)) {
            provider.addObserver(controller);
        }
        // With terms cached, for example a size of 5, the animation starts now. At size 0 a fetch
        // is issued instead.
        if (provider.getSize() > 0) {
            controller.populateTrendingSearchTermsAndStartAnimation();
        } else {
            provider.fetchContent();
        }
    }

    public void setFocusedUi() {
        mInFocusedUi = true;
        // Restyles three layers: the bar background, the SearchView defaults within itemView, and
        // the button background. setUnfocusedUi undoes each one with its unfocused colour.
        SecondarySearchBarStylist.setBackgroundColor(mSearchBar, itemView,
                R.color.startpage_single_home_page_focused_search_bar_background_color);
        SecondarySearchBarStylist.overrideSearchViewAndroidDefaults(itemView,
                R.color.startpage_single_home_page_focused_search_bar_background_color);
        SecondarySearchBarStylist.setBackgroundColor(mSubmitButton, itemView,
                R.color.startpage_single_home_page_focused_search_bar_button_background_color);
        mSubmitButton.setImageResource(R.drawable.icon_search_web);
    }

    /** Restyles the bar as unfocused and clears its query without submitting it. */
    public void setUnfocusedUi() {
        mInFocusedUi = false;
        int unfocusedSearchBarColor =
                R.color.startpage_single_home_page_unfocused_search_bar_background_color;
        SecondarySearchBarStylist.setBackgroundColor(mSearchBar, itemView, unfocusedSearchBarColor);
        SecondarySearchBarStylist.overrideSearchViewAndroidDefaults(itemView, unfocusedSearchBarColor);
        SecondarySearchBarStylist.setBackgroundColor(mSubmitButton, itemView,
                R.color.startpage_single_home_page_unfocused_search_bar_button_background_color);
        mSubmitButton.setImageResource(R.drawable.search_icon_mermaid);
        // Passing false clears the text without calling onQueryTextSubmit, so losing focus never
        // loads a search.
        mSearchBar.setQuery("", false);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (mHighlighter != null) {
            mHighlighter.onTextChanged(newText);
        }
        // Returning false leaves SearchView free to run its default handling, such as showing
        // suggestions.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Before binding, submits are ignored.
        if (mSubmitObserver != null) {
            // Recorded before the URL is resolved, so submits that load nothing are still counted.
            emitMetric("Submit");
            SearchPresenter searchPresenter = mSubmitObserver;
            String urlForQuery = searchPresenter.getUrlForQuery(query);
            // A null URL (no loaded default engine) loads nothing.
            if (urlForQuery != null) {
                searchPresenter.mStartPage.loadUrl(urlForQuery);
            }
        }
        // Returns true even when nothing loads, so SearchView never performs its own default
        // submit action.
        return true;
    }
}
