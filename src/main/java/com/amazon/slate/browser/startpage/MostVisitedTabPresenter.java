/*
 * Builds the start page's most-visited tab from child presenters that share one container. A
 * most-visited presenter is always created. A pinned-sites presenter is created only when its
 * experiment is enabled. A default-links presenter is created up front but added in init only when
 * no most-visited sites are shown. init first inserts a home-tab recycler at the top and, if
 * enabled, a spacer and a search box. It then runs super.init() and subscribes to most-visited and
 * pinned changes, which toggle the default links and the title view. onDestroy undoes those
 * subscriptions before super.onDestroy().
 */
package com.amazon.slate.browser.startpage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.startpage.home.TabbedHomePageFactory;
import com.amazon.slate.browser.startpage.home.TabbedHomePageFactory$1;
import com.amazon.slate.browser.startpage.home.TabbedHomePageFactory$2;
import com.amazon.slate.browser.startpage.recycler.PresenterRecycler;
import com.amazon.slate.mostvisited.MostVisitedProvider;
import com.amazon.slate.mostvisited.PinnedSitesProvider;
import com.amazon.slate.mostvisited.PinnedSitesProvider$OnPinnedChangedObserver;
import com.amazon.slate.preferences.HomeTabPreferences;

import gen.base_module.R;

/**
 * Creates and manages a {@link MostVisitedSitesPresenter}, {@link PinnedSitesPresenter}
 * and {@link DefaultLinksPresenter}.
 */
public class MostVisitedTabPresenter extends PresenterContainer {

    /**
     * Changed only by updateSeparatorVisibility, and only when the pinned presenter exists.
     */
    public final View mMVTitleView;
    public final MostVisitedSitesPresenter mSitesPresenter;
    public final PinnedSitesPresenter mPinnedPresenter;
    /**
     * Created in the constructor, but initialized and added only in init, and only when no sites
     * are shown at that point.
     */
    public final DefaultLinksPresenter mDefaultLinks;
    /**
     * Same object as the inherited mContainer. Both names are used below.
     */
    public final ViewGroup mMainTabContentContainer;
    public final TabbedHomePageFactory mTabbedHomePageFactory;

    /**
     * Null when fromContext finds no provider. In that case no observer is created and onDestroy
     * skips removal.
     */
    public MostVisitedProvider mMostVisitedProvider;
    public MostVisitedProvider.Observer mProviderObserver;

    /**
     * Set only when the pinned presenter exists. onDestroy uses it as the signal that the pinned
     * observer was registered.
     */
    public PinnedSitesProvider mPinnedProvider;
    public PinnedSitesProvider$OnPinnedChangedObserver mPinnedObserver;

    public MostVisitedTabPresenter(Context context, SlateNativeStartPage startPage,
            TabbedHomePageFactory factory) {
        super(context);
        DCheck.isNotNull(startPage);
        mMainTabContentContainer = mContainer;
        mTabbedHomePageFactory = factory;

        mSitesPresenter = new MostVisitedSitesPresenter(mMainTabContentContainer, startPage);
        addPresenter(mSitesPresenter, false);

        // The experiment is checked once, at construction. When it is off, this stays null, and
        // every later pinned step checks for that.
        mPinnedPresenter = PinnedSitesProvider.isExperimentEnabled() ?
                new PinnedSitesPresenter(mContainer, startPage) : null;
        if (mPinnedPresenter != null) {
            addPresenter(mPinnedPresenter, false);
        }

        // Receives the stub from the shared container rather than an inflated view.
        mDefaultLinks = new DefaultLinksPresenter(startPage,
                (ViewStub) mMainTabContentContainer.findViewById(R.id.default_links_stub));

        mMVTitleView = mContainer.findViewById(R.id.mv_title);
    }

    @Override
    public void init() {
        // Used both for the spacer view and for the provider lookup.
        Context context = mMainTabContentContainer.getContext();

        // Add the home tab container at the top of the tab content.
        PresenterRecycler homeTabContainer = new PresenterRecycler(mTabbedHomePageFactory.mContext,
                R.layout.home_tab, new TabbedHomePageFactory$2(mTabbedHomePageFactory));
        // Index 0 puts the home tab before every view already in the container, including the
        // presenters' views.
        mMainTabContentContainer.addView(homeTabContainer.mContainer, 0);
        addPresenter(homeTabContainer, false);

        // Show the search bar presenter if it is enabled by experiment.
        if (HomeTabPreferences.isSearchBarEnabledByExperiment()) {
            // Add spacer invisible view to push search box at the bottom.
            View spacer = new View(context);
            // A height of 0 with weight 1 makes the spacer take the leftover height of a vertical
            // LinearLayout, so views added after it sit at the bottom.
            LinearLayout.LayoutParams spacerParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
            spacer.setLayoutParams(spacerParams);
            mMainTabContentContainer.addView(spacer);

            // Add the search box presenter.
            addPresenter(new PresenterRecycler(mTabbedHomePageFactory.mContext, R.layout.home_tab,
                    new TabbedHomePageFactory$1(mTabbedHomePageFactory)), true);
        }

        // The default-links decision below uses the site count as it stands after super.init()
        // returns.
        super.init();
        if (!mSitesPresenter.isShown()) {
            // Initialized here directly, because it is added only after super.init() has already
            // run.
            mDefaultLinks.init();
            addPresenter(mDefaultLinks, false);
            SlateNativeStartPage.emitMetricCount("DefaultLinksShown", 1);
        }

        // Update the MostVisited title and notify DefaultLinksPresenter about sites changes.
        mMostVisitedProvider = MostVisitedProvider.fromContext(context);
        if (mMostVisitedProvider != null) {
            mProviderObserver = new MostVisitedProvider.Observer() {
                @Override
                public void onMostVisitedEmptinessChanged(boolean empty) {
                    // Default links are visible exactly while the most-visited list is empty.
                    mDefaultLinks.setVisible(empty);
                }

                @Override
                public void onMostVisitedChanged() {
                    updateSeparatorVisibility();
                }

                @Override
                public void onMostVisitedItemRemoved() {}
            };
            // The current state is applied right after subscribing, so the default links start
            // correct instead of waiting for the first change.
            mMostVisitedProvider.mObservers.addObserver(mProviderObserver);
            // Apply the current emptiness state right away.
            mProviderObserver.onMostVisitedEmptinessChanged(mMostVisitedProvider.mEmpty);
        }

        // Update the MostVisited title and notify DefaultLinksPresenter about pinned sites changes.
        if (mPinnedPresenter != null) {
            // Pinned changes recompute default links from the most-visited presenter's site count,
            // not from the pinned count.
            mPinnedObserver = () -> {
                mDefaultLinks.setVisible(!mSitesPresenter.isShown());
                updateSeparatorVisibility();
            };
            // The observer is added only when a provider exists, matching the null check in
            // onDestroy.
            mPinnedProvider = PinnedSitesProvider.getProvider();
            if (mPinnedProvider != null) {
                PinnedSitesProvider.addObserver(mPinnedObserver);
            }
        }

        // Sets the title once after all presenters and subscriptions are in place.
        updateSeparatorVisibility();
    }

    @Override
    public void onDestroy() {
        // Each removal uses the same null check as its registration, so nothing is removed that
        // was never added.
        if (mMostVisitedProvider != null) {
            mMostVisitedProvider.mObservers.removeObserver(mProviderObserver);
        }
        if (mPinnedProvider != null) {
            PinnedSitesProvider.removeObserver(mPinnedObserver);
        }
        super.onDestroy();
    }

    /**
     * Without a pinned presenter, the title keeps whatever visibility the layout gave it.
     */
    public final void updateSeparatorVisibility() {
        if (mPinnedPresenter == null) {
            return;
        }
        // For example, with 3 sites the title is VISIBLE, and with 0 it is GONE, which removes it
        // from layout.
        if (mSitesPresenter.isShown()) {
            mMVTitleView.setVisibility(View.VISIBLE);
        } else {
            mMVTitleView.setVisibility(View.GONE);
        }
    }
}
