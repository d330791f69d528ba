/*
 * Builds the private browsing page's presenter list and the view-holder factory that matches it.
 * The constructor decides once whether the private tab search bar experiment applies.
 * createPresenters and createViewHolderFactory both read that flag, so the search bar presenter
 * and its view-type descriptor are added together or not at all. One spotlight controller is
 * shared. It decorates the disclaimer and news presenters and is also handed to the search bar
 * highlighter.
 */
package com.amazon.slate.browser.startpage;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.experiments.Experiments;
import com.amazon.slate.SlateDisplayUtilities;
import com.amazon.slate.browser.startpage.home.SecondarySearchBarStylist;
import com.amazon.slate.browser.startpage.news.NewsGridBuildDelegate;
import com.amazon.slate.browser.startpage.recycler.HiddenByPreferenceDecorator;
import com.amazon.slate.browser.startpage.recycler.PresenterRecycler$PresenterFactory;
import com.amazon.slate.browser.startpage.recycler.RecyclerSpotlightController;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$DescriptorBuilder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$DescriptorBuilder$1;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewTypeDescriptor;
import com.amazon.slate.policy.OmniboxFocusV2ExperimentPolicy$LazyHolder;
import com.amazon.slate.settings.HomeTabPreferences;
import com.amazon.slate.settings.SlateSearchEnginePreference;
import com.amazon.slate.weblab.Weblab$Treatment;
import com.amazon.slate.weblab.WeblabHandlerDelegate;

import java.util.ArrayList;
import java.util.List;

/** Factory to generate presenters and view holders for private browsing mode. */
public final class PrivateBrowsingPage$PresenterFactory implements PresenterRecycler$PresenterFactory {
    public final Context mContext;
    public ViewGroup mTopContainer;
    public final NewsGridBuildDelegate mGridDelegate;
    public final RecyclerSpotlightController mSpotlightController;
    /**
     * Fixed at construction, so a treatment change later does not add or remove the search bar
     * from this factory's output.
     */
    public final boolean mIsPrivateTabSearchBarExperimentEnabled;
    public final TablessStartPage mStartPage;

    public PrivateBrowsingPage$PresenterFactory(
            NewsGridBuildDelegate gridDelegate, Context context, TablessStartPage startPage) {
        mGridDelegate = gridDelegate;
        mContext = context;
        PrivateTabSearchBarExperimentPolicy policy =
                PrivateTabSearchBarExperimentPolicy$LazyHolder.INSTANCE;
        WeblabHandlerDelegate weblabHandlerDelegate = policy.mWeblabHandlerDelegate;
        // A weblab check starts only when all three hold: the "Weblab" treatment is active, Bing
        // is the default engine, and the home tab search bar preference reads true (defaulting to
        // whether Bing is default). For example, with a non-Bing default engine the second
        // condition fails and no check is started.
        if (Experiments.isTreatment(PrivateTabSearchBarExperimentPolicy.EXPERIMENT_NAME,
                    "Weblab")
                && SlateSearchEnginePreference.defaultSearchEngineIsBing()
                && KeyValueStoreManager$LazyHolder.INSTANCE.readBoolean(
                        SlateSearchEnginePreference.getHomeTabSearchBarPreferenceKey(),
                        SlateSearchEnginePreference.defaultSearchEngineIsBing())) {
            weblabHandlerDelegate.startWeblabExperimentCheck();
        }
        // True for the "On" treatment, or for the "Weblab" treatment when the delegate's stored
        // treatment is T1. The Weblab branch here does not test the search engine, unlike the
        // check above.
        mIsPrivateTabSearchBarExperimentEnabled =
                Experiments.isTreatment(PrivateTabSearchBarExperimentPolicy.EXPERIMENT_NAME,
                        "On")
                || (Experiments.isTreatment(
                                    PrivateTabSearchBarExperimentPolicy.EXPERIMENT_NAME,
                                    "Weblab")
                        && weblabHandlerDelegate.isWeblabTreatmentStoredInKeyValuePrefTreatment(
                                Weblab$Treatment.T1));
        mStartPage = startPage;
        // This one instance goes to every decorated presenter and to the highlighter, so they
        // coordinate through shared state.
        mSpotlightController = new RecyclerSpotlightController(3);
    }

    @Override
    public List createPresenters() {
        // Order sets the page order: disclaimer first, then the optional search bar, and the news
        // section last.
        ArrayList presenters = new ArrayList<>();
        presenters.add(
                mSpotlightController.decorateAndTrack(new PrivateBrowsingPage$DisclaimerPresenter(/* metricReporter= */ null)));
        if (mIsPrivateTabSearchBarExperimentEnabled) {
            PrivateBrowsingPage$PresenterFactory$TabReloader tabReloader =
                    new PrivateBrowsingPage$PresenterFactory$TabReloader(mStartPage);
            // The search presenter is wrapped so a preference can hide it, with its default taken
            // from HomeTabPreferences. It is not tracked by the spotlight controller directly, but
            // its highlighter holds the controller.
            presenters.add(new HiddenByPreferenceDecorator(
                    new PrivateTabSearchPresenter(mStartPage,
                            PrivateBrowsingPage.PRIVATE_TAB_SEARCH_BAR_METRIC_REPORTER,
                            new PrivateTabHomePageSearchBarHighlighter(mContext,
                                    mSpotlightController,
                                    SlateDisplayUtilities.getInstance(), tabReloader),
                            mTopContainer, OmniboxFocusV2ExperimentPolicy$LazyHolder.INSTANCE),
                    SlateSearchEnginePreference.getHomeTabSearchBarPreferenceKey(),
                    HomeTabPreferences.shouldEnableSearchBarByDefault()));
        }
        presenters.add(mSpotlightController.decorateAndTrack(mGridDelegate.createNewsSection()));
        return presenters;
    }

    @Override
    public String getPresenterRecyclerName() {
        return "PrivateBrowsingPresenterRecycler";
    }

    @Override
    public ViewHolderFactory createViewHolderFactory() {
        ViewHolderFactory viewHolderFactory = new ViewHolderFactory();
        // Entries are keyed by view type, so each type maps to one descriptor.
        SparseArray descriptorsMap =
                viewHolderFactory.mViewTypeDescriptors;
        if (mIsPrivateTabSearchBarExperimentEnabled) {
            int viewType = PrivateBrowsingPage.PRIVATE_TAB_SEARCH_BAR_VIEW_TYPE_ID;
            ViewHolderFactory$DescriptorBuilder builder = new ViewHolderFactory$DescriptorBuilder(viewType,
                    new PrivateTabSearchBarViewHolderBuilder(mStartPage,
                            PrivateBrowsingPage.PRIVATE_TAB_SEARCH_BAR_METRIC_REPORTER,
                            new SecondarySearchBarStylist()));
            descriptorsMap.put(viewType, new ViewHolderFactory$DescriptorBuilder$1(builder));
        }
        // Its view type matches what the disclaimer presenter returns for its only row, so that
        // row gets this full-width descriptor. Each holder is built through the
        // DisclaimerViewHolder constructor.
        descriptorsMap.put(PrivateBrowsingPage.DISCLAIMER_VIEW_TYPE, new ViewHolderFactory$ViewTypeDescriptor() {
            @Override
            public int getViewType() {
                return PrivateBrowsingPage.DISCLAIMER_VIEW_TYPE;
            }
            @Override
            public boolean isFullWidth() {
                return true;
            }
            @Override
            public ViewHolderFactory$ViewHolderBuilder getHolderBuilder() {
                return PrivateBrowsingPage$DisclaimerViewHolder::new;
            }
        });
        List<ViewHolderFactory$ViewTypeDescriptor> gridDelegateDescriptors =
                mGridDelegate.getAllDescriptors();
        // News grid descriptors are registered last, after the search bar and disclaimer entries.
        for (ViewHolderFactory$ViewTypeDescriptor descriptor : gridDelegateDescriptors) {
            viewHolderFactory.registerViewTypeDescriptor(descriptor);
        }
        return viewHolderFactory;
    }
}
