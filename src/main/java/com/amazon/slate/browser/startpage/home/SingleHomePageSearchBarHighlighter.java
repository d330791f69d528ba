/*
 * Runs the home page's search-bar highlight mode and its suggestions list. startWith freezes the
 * home recycler's layout, takes the spotlight, fades in a full-window overlay and hands the search
 * view to the suggestions adapter; stop undoes these steps and notifies the search-bar callback.
 * Each onTextChanged call cancels the running suggestions task and starts a new one on the thread
 * pool; results reach the SuggestionViewHandler, which registers itself as the provider's
 * observer. setTopContainer must run before initializeSuggestionsWindow, startWith, stop and
 * onConfigurationChanged, and initializeSuggestionsWindow before onTextChanged, startWith and
 * stop, because each dereferences fields those calls set.
 */
package com.amazon.slate.browser.startpage.home;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.SlateDisplayUtilities;
import com.amazon.slate.browser.startpage.recycler.RecyclerSpotlightController;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.search.SearchSuggestionsAsyncProvider;
import com.amazon.slate.search.SearchSuggestionsAsyncProvider$SearchSuggestionsAsyncTask;
import com.amazon.slate.search.SearchSuggestionsAsyncProvider$SearchSuggestionsAsyncTask$Params;

import gen.base_module.R;

import org.chromium.base.task.AsyncTask;
import org.chromium.chrome.browser.omnibox.UrlBarApi26;

/**
 * The controller class associated with the Home Page presence of URL bar
 */
public final class SingleHomePageSearchBarHighlighter implements SearchBarHighlighter {
    private final Context mContext;
    private final RecyclerSpotlightController mSpotlightController;
    private final SlateNativeStartPageHolder mTabReloader;
    /**
     * Root view passed to startWith; stop or a touch on the overlay nulls it, so a second overlay
     * touch does not clear focus again.
     */
    private View mMainView;
    private View mOverlayView;
    private RecyclerView mHomePageRecyclerView;
    private OverlayController.FadeInOverlay mOverlayController;
    private SearchBarHighlighter$SearchBarCallback mSearchBarCallback;
    private SuggestionViewHandler mSuggestionsHandler;
    private final Resources mResources;
    private final Activity mActivity;
    private final SlateDisplayUtilities mSlateDisplayUtilities;
    private ViewGroup mTopContainer;
    /**
     * Counts stop attempts since the last startWith, which resets it so the retry limit applies to
     * each highlight session.
     */
    private int mStopAttempts = 0;
    private final MetricReporter mMetricReporter;

    public SingleHomePageSearchBarHighlighter(
            RecyclerSpotlightController spotlightController,
            MetricReporter metricReporter,
            Context context,
            SlateDisplayUtilities slateDisplayUtilities,
            SlateNativeStartPageHolder tabReloader) {
        mMetricReporter = metricReporter;
        mContext = context;
        mTabReloader = tabReloader;
        mSpotlightController = spotlightController;
        DCheck.isNotNull(mSpotlightController);
        mSlateDisplayUtilities = slateDisplayUtilities;
        mActivity = SlateContextUtilities.unwrapActivityFromContext(mContext);
        DCheck.isNotNull(mActivity);
        mResources = mContext.getResources();
    }

    @Override
    public void bindHighlightOverlayView(View overlayView) {
        mOverlayView = overlayView;
        mOverlayController = new OverlayController.FadeInOverlay(mOverlayView);
        // Returning false leaves the touch unconsumed, so it is not swallowed here after focus is
        // cleared.
        mOverlayView.setOnTouchListener((view, motionEvent) -> {
            if (mMainView != null) {
                mMainView.clearFocus();
                mMainView = null;
            }
            return false;
        });
        // The margins are written onto mOverlayView, so they can only be set once it is bound.
        setOverlayMargins();
    }

    @Override
    public void initializeSuggestionsWindow() {
        int windowWidth = mSlateDisplayUtilities.getWindowDisplayMetrics(mActivity).widthPixels;
        // The suggestions box matches the width of the main grid, capped at the window width.
        int gridWidth = mResources.getDimensionPixelSize(R.dimen.start_page_home_grid_width);
        int viewWidth = Math.min(windowWidth, gridWidth);
        LayoutParams params = new LayoutParams(viewWidth, LayoutParams.WRAP_CONTENT);
        // The list's top sits below the search bar: top margin plus bar height plus gap, e.g. 40 +
        // 56 + 8 = 104 px.
        int verticalOffset =
                mResources.getDimensionPixelSize(R.dimen.single_start_page_search_margin_top)
                        + mResources.getDimensionPixelSize(R.dimen.single_start_page_search_bar_height)
                        + mResources.getDimensionPixelSize(
                                R.dimen.single_start_page_search_bar_suggestions_top_margin);
        params.setMargins(0, verticalOffset, 0, 0);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // Inflated with a null parent, so only the params set below decide its size and position.
        ListView suggestionsView =
                (ListView)
                        ((LayoutInflater)
                                        mTopContainer
                                                .getContext()
                                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.home_tab_search_autocomplete, null);
        suggestionsView.setLayoutParams(params);
        // The list is added as a sibling of the top container so it floats over the page; the
        // parent must be a FrameLayout or the cast throws, and with no parent the list is never
        // attached.
        ViewGroup parent = (FrameLayout) mTopContainer.getParent();
        if (parent != null) {
            parent.addView(suggestionsView);
        }
        Context context = suggestionsView.getContext();
        SuggestionViewHandler.SuggestionsCursorAdapter suggestionsAdapter =
                new SuggestionViewHandler.SuggestionsCursorAdapter(context, mMetricReporter);
        SearchSuggestionsAsyncProvider suggestionsProvider =
                new SearchSuggestionsAsyncProvider();
        // A placeholder until the SuggestionViewHandler constructor registers itself as the
        // observer.
        suggestionsProvider.mObserver = SearchSuggestionsAsyncProvider.NULL;
        mSuggestionsHandler =
                new SuggestionViewHandler(
                        suggestionsView, suggestionsAdapter, suggestionsProvider, mMetricReporter);
    }

    @Override
    public void onCleanUp() {
        // With the controller null, startWith and stop skip the overlay show and hide.
        mOverlayController = null;
        if (mSuggestionsHandler != null) {
            // Cancels any pending suggestions task and clears the reference so the next request
            // starts fresh.
            SearchSuggestionsAsyncProvider provider = mSuggestionsHandler.mProvider;
            if (provider.mSuggestionsTask != null) {
                provider.mSuggestionsTask.cancel(true);
                provider.mSuggestionsTask = null;
            }
        }
    }

    @Override
    public void onConfigurationChanged() {
        // Layout is suppressed only between startWith and stop, so the overlay is resized only
        // while it is shown.
        if (mHomePageRecyclerView.isLayoutSuppressed()) {
            setOverlayMargins();
        }
    }

    @Override
    public void onTextChanged(String text) {
        // Needs initializeSuggestionsWindow to have run, or mSuggestionsHandler is null.
        SearchSuggestionsAsyncProvider provider = mSuggestionsHandler.mProvider;
        // Cancel any in-flight suggestions request.
        if (provider.mSuggestionsTask != null) {
            provider.mSuggestionsTask.cancel(true);
            provider.mSuggestionsTask = null;
        }
        // Null or empty text hides the list and starts no request.
        if (TextUtils.isEmpty(text)) {
            mSuggestionsHandler.mView.setVisibility(View.GONE);
            return;
        }
        if (provider.mSuggestionsTask != null) {
            provider.mSuggestionsTask.cancel(true);
            provider.mSuggestionsTask = null;
        }
        // The task captures the provider and the text; storing it on the provider lets the next
        // keystroke or onCleanUp cancel it.
        SearchSuggestionsAsyncProvider$SearchSuggestionsAsyncTask task = new SearchSuggestionsAsyncProvider$SearchSuggestionsAsyncTask(new SearchSuggestionsAsyncProvider$SearchSuggestionsAsyncTask$Params(provider, text));
        provider.mSuggestionsTask = task;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void requestFocusOnUrlBar() {
        AppCompatActivity activity =
                SlateContextUtilities.unwrapSlateActivityFromContext(mContext);
        DCheck.isNotNull(activity);
        if (activity == null) {
            return;
        }

        UrlBarApi26 urlBar = activity.findViewById(R.id.url_bar);
        DCheck.isNotNull(urlBar);
        // Focus is requested only when the bar lacks it, so repeated calls do nothing.
        if (urlBar != null && !urlBar.hasFocus()) {
            urlBar.requestFocus();
        }
    }

    /**
     * Sizes the overlay to the full window height and widens it past the grid with negative side
     * margins, e.g. window 1280 and grid 960 give margin 160, and with a 200 minimum each side
     * becomes -200.
     */
    public void setOverlayMargins() {
        DisplayMetrics windowMetrics =
                mSlateDisplayUtilities.getWindowDisplayMetrics(mActivity);
        int windowWidth = windowMetrics.widthPixels;
        int windowHeight = windowMetrics.heightPixels;
        int gridWidth = mResources.getDimensionPixelSize(R.dimen.start_page_home_grid_width);
        int minOverlayMargin =
                mResources.getDimensionPixelSize(R.dimen.start_page_home_grid_min_overlay_margin);
        MarginLayoutParams layoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, windowHeight);
        int margin = (windowWidth - gridWidth) / 2;
        // When the window is no wider than the grid, the margin is zero or negative; this is
        // logged and the minimum margin is used instead.
        if (!(margin > 0)) {
            DCheck.logException("The overlay margin should be positive.");
        }
        // Negative so the overlay extends beyond its parent's left and right edges.
        margin = -Math.max(minOverlayMargin, margin);
        layoutParams.setMargins(margin, 0, margin, 0);
        mOverlayView.setLayoutParams(layoutParams);
    }

    @Override
    public void setSearchBarCallback(SearchBarHighlighter$SearchBarCallback searchBarCallback) {
        mSearchBarCallback = searchBarCallback;
    }

    @Override
    public void setTopContainer(ViewGroup topContainer) {
        mTopContainer = topContainer;
        mHomePageRecyclerView = mTopContainer.findViewById(R.id.home_page_recycler);
    }

    @Override
    public void startWith(View rootView, SearchView searchView) {
        mStopAttempts = 0;
        // Freezes the recycler's layout while highlighted; onConfigurationChanged reads this flag
        // as the "active" state.
        mHomePageRecyclerView.suppressLayout(true);
        mMainView = rootView;
        mSpotlightController.requestSpotlight();
        if (mOverlayController != null) {
            View overlayView = mOverlayController.mOverlayView;
            overlayView.setVisibility(View.VISIBLE);
            // Fades in over 500 ms; stop resets alpha to 0 so each fade starts from transparent.
            overlayView.animate().alpha(1.0f).setDuration(500);
        }
        // Lets suggestion clicks set this search view's query.
        mSuggestionsHandler.mAdapter.mSearchView = searchView;
    }

    @Override
    public void stop() {
        try {
            // Incremented before the call so a thrown exception still counts toward the limit.
            mStopAttempts++;
            mHomePageRecyclerView.suppressLayout(false);
        } catch (IllegalStateException illegalStateException) {
            // Retry on the main looper; after repeated failures, force-reload the home tab.
            if (mStopAttempts >= 3) {
                mTabReloader.mPage.reloadBrowserTab();
            } else {
                new Handler(Looper.getMainLooper()).post(this::stop);
            }
            return;
        }
        // Teardown runs only after layout is unsuppressed: drop the main view, yield the
        // spotlight, hide overlay and suggestions, then notify the callback.
        mMainView = null;
        mSpotlightController.yieldSpotlight();
        if (mOverlayController != null) {
            View overlayView = mOverlayController.mOverlayView;
            overlayView.setVisibility(View.GONE);
            overlayView.setAlpha(0.0f);
        }
        mSuggestionsHandler.mView.setVisibility(View.GONE);
        // The callback is optional; without setSearchBarCallback no unfocus is reported.
        if (mSearchBarCallback != null) {
            mSearchBarCallback.onUnfocus();
        }
    }
}
