/*
 * Runs a MostVisitedController as one panel group inside the URL content panel, listing up to six
 * most-visited sites in a RecyclerView. The constructor builds the controller over a tablet
 * provider and registers this panel as its click observer. init sets the container, adapter and
 * provider observer that open, close and onConfigurationChanged then use. open reloads sites for
 * the current tab and shows the container only when sites exist, unless the experiment forces it
 * visible. close hides the container, detaches and closes the provider, and destroys the icon
 * bridge.
 */
package com.amazon.slate.urlcontentpanel;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.IconFetcher;
import com.amazon.slate.mostvisited.MostVisitedAdapter;
import com.amazon.slate.mostvisited.MostVisitedController;
import com.amazon.slate.mostvisited.TabletMostVisitedProvider;
import com.amazon.slate.mostvisited.TabletMostVisitedProvider$Builder;
import com.amazon.slate.policy.OmniboxFocusV2ExperimentPolicy;
import com.amazon.slate.policy.OmniboxFocusV2ExperimentPolicy$LazyHolder;

import gen.base_module.R;

import org.chromium.chrome.browser.tab.Tab;
import org.chromium.components.favicon.LargeIconBridge;

public final class MostVisitedPanel implements URLContentPanelGroup {
    /**
     * Remembers visibility so onConfigurationChanged can keep a closed panel hidden.
     */
    public boolean mIsOpen;
    public final URLContentPanel$MetricsServiceImpl mMetrics;
    public final MostVisitedController mController;
    public final URLContentPanelTabProvider mTabProvider;
    public final OmniboxFocusV2ExperimentPolicy mOmniboxFocusV2ExperimentPolicy;

    public MostVisitedPanel(URLContentPanelTabProvider tabProvider,
            URLContentPanel$MetricsServiceImpl metrics, URLContentPanel parent) {
        DCheck.isNotNull(tabProvider);
        DCheck.isNotNull(metrics);
        mMetrics = metrics;
        mTabProvider = tabProvider;
        int containerResId = R.layout.ucp_most_visited;
        int itemResId = R.layout.ucp_most_visited_item;
        TabletMostVisitedProvider$Builder builder = new TabletMostVisitedProvider$Builder();
        mController = new MostVisitedController(parent, containerResId, itemResId,
                new TabletMostVisitedProvider(builder));
        mController.mClickObserver = this;
        MostVisitedAdapter adapter = mController.mAdapter;
        // The adapter may not exist yet; init later copies the controller's click observer onto
        // the adapter it creates.
        if (adapter != null) {
            adapter.mClickObserver = this;
        }
        mOmniboxFocusV2ExperimentPolicy = OmniboxFocusV2ExperimentPolicy$LazyHolder.INSTANCE;
    }

    @Override
    public final void close() {
        mIsOpen = false;
        mController.mInnerContainer.setVisibility(View.GONE);
        TabletMostVisitedProvider provider = mController.mProvider;
        // The observer is removed before the provider is closed. open adds it again.
        provider.mObservers.removeObserver(mController.mProviderObserver);
        provider.close();
        // Release the icon fetcher and its native bridge.
        IconFetcher iconFetcher = mController.mIconFetcher;
        if (iconFetcher != null) {
            LargeIconBridge largeIconBridge = iconFetcher.mLargeIconBridge;
            // The field is cleared before destroy, so a second close finds no bridge to destroy.
            iconFetcher.mLargeIconBridge = null;
            if (largeIconBridge != null) {
                largeIconBridge.destroy();
            }
            mController.mIconFetcher = null;
        }
    }

    @Override
    public final View getContainerView() {
        return mController.mInnerContainer;
    }

    @Override
    public final void init() {
        TabletMostVisitedProvider provider = mController.mProvider;
        provider.init();
        mController.mInnerContainer =
                (RecyclerView) mController.mParent.findViewById(R.id.mv_container);
        // Six is the most sites the adapter starts with.
        MostVisitedAdapter adapter = new MostVisitedAdapter(provider.getSites(6), mController,
                mController.mItemResId);
        mController.mAdapter = adapter;
        mController.mInnerContainer.setAdapter(adapter);
        mController.mAdapter.mClickObserver = mController.mClickObserver;
        mController.mProviderObserver = new MostVisitedController.ProviderObserver(mController);
        provider.addObserver(mController.mProviderObserver);
    }

    @Override
    public final void onConfigurationChanged() {
        // Re-inflate the container for the new configuration and reattach the adapter.
        URLContentPanel parent = mController.mParent;
        // Inflated with attachToRoot false, so the new container is only referenced here and is
        // not added to the parent.
        mController.mInnerContainer = (RecyclerView) LayoutInflater.from(parent.getContext())
                .inflate(mController.mContainerResId, parent, false);
        mController.mInnerContainer.setNestedScrollingEnabled(true);
        mController.mInnerContainer.setAdapter(mController.mAdapter);
        if (!mIsOpen) {
            mController.mInnerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean open() {
        Tab tab = mTabProvider.urlContentPanel.mCurrentTab;
        mController.mTab = tab;
        TabletMostVisitedProvider provider = mController.mProvider;
        // The panel only opens when there is a tab and at least one site to show.
        boolean hasSites = false;
        if (tab != null) {
            // Each open adds the observer again, matching the removal in close.
            provider.addObserver(mController.mProviderObserver);
            provider.forceSitesReload();
            if (!provider.getSites(6).isEmpty()) {
                mController.reloadSites();
                hasSites = true;
            }
        }
        mIsOpen = hasSites;
        mController.mInnerContainer.setVisibility(mIsOpen ? View.VISIBLE : View.GONE);
        // This forces the container visible, but the return value is still mIsOpen, so a caller
        // can get false while the container shows.
        if (mOmniboxFocusV2ExperimentPolicy.isExperimentRemoteConfigOrWeblabEnabled()) {
            mController.mInnerContainer.setVisibility(View.VISIBLE);
        }
        return mIsOpen;
    }
}
