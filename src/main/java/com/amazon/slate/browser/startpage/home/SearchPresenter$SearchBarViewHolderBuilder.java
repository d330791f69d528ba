/*
 * Builds the view holder for the home tab's search bar from an inflated item view. Each build
 * gathers the current browser tab, the activity's location bar mediator and the trending-search
 * term provider, along with the five collaborators stored by the constructor. Its one real
 * decision is whether to give the holder a HomeTabSearchBarAnimationController. A controller is
 * created only when the search bar view was found and the combined experiment checks pass;
 * otherwise the holder gets null and runs without the animation.
 */
package com.amazon.slate.browser.startpage.home;

import android.content.Context;
import android.view.View;
import android.widget.SearchView;

import com.amazon.components.assertion.DCheck;
import com.amazon.experiments.Experiments;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.policy.HomeTabSearchBarAnimationExperimentPolicy;
import com.amazon.slate.policy.OmniboxFocusV2ExperimentPolicy;
import com.amazon.slate.trendingsearch.TrendingSearchExperimentPolicy;
import com.amazon.slate.trendingsearch.TrendingSearchTermProvider;

import gen.base_module.R;

import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.omnibox.LocationBarCoordinator;
import org.chromium.chrome.browser.omnibox.LocationBarMediator;
import org.chromium.chrome.browser.tab.Tab;

public final /* synthetic */ class SearchPresenter$SearchBarViewHolderBuilder implements ViewHolderFactory$ViewHolderBuilder {
    public final /* synthetic */ StartPageUtilsDelegate mStartPage;
    public final /* synthetic */ MetricReporter mMetricReporter;
    public final /* synthetic */ SecondarySearchBarStylist mSearchBarStylist;
    public final /* synthetic */ OmniboxFocusV2ExperimentPolicy mOmniboxFocusV2ExperimentPolicy;
    public final /* synthetic */ HomeTabSearchBarAnimationExperimentPolicy mHomeTabSearchBarAnimationExperimentPolicy;

    @Override
    public final RecyclablePresenter$ViewHolder build(View view) {
        // Copies the stored collaborators into locals; nothing here changes them, so every build
        // sees the values given to the constructor.
        StartPageUtilsDelegate startPageUtilsDelegate = this.mStartPage;
        MetricReporter metricReporter = this.mMetricReporter;
        SecondarySearchBarStylist secondarySearchBarStylist = this.mSearchBarStylist;
        OmniboxFocusV2ExperimentPolicy omniboxFocusV2ExperimentPolicy = this.mOmniboxFocusV2ExperimentPolicy;
        HomeTabSearchBarAnimationExperimentPolicy homeTabSearchBarAnimationExperimentPolicy = this.mHomeTabSearchBarAnimationExperimentPolicy;
        Context context = view.getContext();
        DCheck.isNotNull(context);
        Tab browserTab = startPageUtilsDelegate.getBrowserTab();
        // The activity is unwrapped from the item view's context, so the view must be hosted by an
        // activity this helper can unwrap.
        ChromeActivity unwrapSlateActivityFromContext = SlateContextUtilities.unwrapSlateActivityFromContext(context);
        DCheck.isNotNull(unwrapSlateActivityFromContext, "SlateLocationBarTablet is only expected to be used by SlateActivity.");
        // Walks from the activity's root UI coordinator and toolbar manager to the location bar
        // and casts it to LocationBarCoordinator; a location bar of any other type throws
        // ClassCastException here.
        LocationBarMediator locationBarMediator = ((LocationBarCoordinator) unwrapSlateActivityFromContext.mRootUiCoordinator.mToolbarManager.mLocationBar).mLocationBarMediator;
        TrendingSearchTermProvider instance = TrendingSearchTermProvider.getInstance();
        // The anchor is the SearchView with the search_bar id inside the item view, and the
        // animation controller is attached to it.
        SearchView anchor = (SearchView) view.findViewById(R.id.search_bar);
        DCheck.isNotNull(anchor, "HomeTab Searchbar should be inflated here");
        HomeTabSearchBarAnimationExperimentPolicy homeTabSearchBarAnimationExperimentPolicy2 = homeTabSearchBarAnimationExperimentPolicy;
        OmniboxFocusV2ExperimentPolicy omniboxFocusV2ExperimentPolicy2 = homeTabSearchBarAnimationExperimentPolicy2.mOmniboxFocusV2ExperimentPolicy;
        // The result of getClass is discarded because isTrendingSearchEnabled is static; the call
        // only throws NullPointerException when the trending policy reference is null.
        homeTabSearchBarAnimationExperimentPolicy2.mTrendingSearchExperimentPolicy.getClass();
        // z becomes true only when trending search is enabled and either the omnibox policy is in
        // T2, or HomeTabSearchBarAnimationExperiment is On together with HideMostVisited or
        // omnibox T1. Example: trending on, not T2, animation On, HideMostVisited off, T1 on gives
        // true.
        boolean z = false;
        if (TrendingSearchExperimentPolicy.isTrendingSearchEnabled()) {
            if (omniboxFocusV2ExperimentPolicy2.isTreatmentT2()) {
                z = true;
            } else if (Experiments.isTreatment("HomeTabSearchBarAnimationExperiment", "On")) {
                omniboxFocusV2ExperimentPolicy2.mTrendingSearchExperimentPolicy.getClass();
                if ((TrendingSearchExperimentPolicy.isTrendingSearchEnabled() && Experiments.isTreatment("OmniboxFocusV2", "HideMostVisited")) || omniboxFocusV2ExperimentPolicy2.isTreatmentT1()) {
                    z = true;
                }
            }
        }
        // The controller is built when z or the animation policy's own T1 check holds, and only
        // when the anchor is non-null. The null check still guards this when the DCheck above does
        // not stop execution.
        return new SearchBarViewHolder(view, context, browserTab, locationBarMediator, metricReporter, secondarySearchBarStylist, (z || homeTabSearchBarAnimationExperimentPolicy.isTreatmentT1()) && anchor != null ? new HomeTabSearchBarAnimationController(context.getResources(), anchor, metricReporter, instance) : null, omniboxFocusV2ExperimentPolicy);
    }

    /**
     * Stores the collaborators without checking them for null, so a null value only fails later,
     * inside build.
     */
    public /* synthetic */ SearchPresenter$SearchBarViewHolderBuilder(StartPageUtilsDelegate startPageUtilsDelegate, MetricReporter metricReporter, SecondarySearchBarStylist secondarySearchBarStylist, OmniboxFocusV2ExperimentPolicy omniboxFocusV2ExperimentPolicy, HomeTabSearchBarAnimationExperimentPolicy homeTabSearchBarAnimationExperimentPolicy) {
        this.mStartPage = startPageUtilsDelegate;
        this.mMetricReporter = metricReporter;
        this.mSearchBarStylist = secondarySearchBarStylist;
        this.mOmniboxFocusV2ExperimentPolicy = omniboxFocusV2ExperimentPolicy;
        this.mHomeTabSearchBarAnimationExperimentPolicy = homeTabSearchBarAnimationExperimentPolicy;
    }
}
