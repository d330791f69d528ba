/*
 * Holds the state for the most visited tiles that the adapter reads directly: parent panel,
 * provider, container, adapter, current tab and a lazily created icon fetcher. reloadSites asks
 * the provider for six sites and copies them into the adapter's list in place. It does nothing
 * until both the container and the adapter are set. ProviderObserver calls reloadSites when the
 * provider reports a change and ignores removal and emptiness callbacks.
 */
package com.amazon.slate.mostvisited;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.slate.IconFetcher;
import com.amazon.slate.urlcontentpanel.MostVisitedPanel;
import com.amazon.slate.urlcontentpanel.URLContentPanel;

import java.util.List;

import org.chromium.chrome.browser.tab.Tab;

/** Business logic for most visited tiles */
public final class MostVisitedController {
    public final URLContentPanel mParent;
    public final TabletMostVisitedProvider mProvider;
    public final int mContainerResId;
    public final int mItemResId;
    public ProviderObserver mProviderObserver;
    public RecyclerView mInnerContainer;
    public MostVisitedAdapter mAdapter;
    /**
     * Stays null until assigned; the adapter then skips loading pages and opening new tabs.
     */
    public Tab mTab = null;

    public IconFetcher mIconFetcher;
    public MostVisitedPanel mClickObserver;

    public MostVisitedController(
            URLContentPanel parent,
            int containerResId,
            int itemResId,
            TabletMostVisitedProvider provider) {
        mParent = parent;
        mContainerResId = containerResId;
        mItemResId = itemResId;
        mProvider = provider;
    }

    public final void reloadSites() {
        if (mInnerContainer != null && mAdapter != null) {
            List<MostVisitedProvider.MostVisitedSite> mostVisited = mProvider.getSites(6);

            // Refills the adapter's own list, because its reference is final and can't be swapped.
            mAdapter.mMostVisitedItems.clear();
            for (MostVisitedProvider.MostVisitedSite item : mostVisited) {
                mAdapter.mMostVisitedItems.add(item);
            }
            // Rebinds every tile, since the whole list may have changed.
            mAdapter.notifyDataSetChanged();
        }
    }

    /** Reloads the sites when the provider's most visited list changes. */
    public static final class ProviderObserver implements MostVisitedProvider.Observer {
        private final MostVisitedController mController;

        public ProviderObserver(MostVisitedController controller) {
            mController = controller;
        }

        @Override
        public void onMostVisitedChanged() {
            // Every change notice reloads the full set of sites.
            mController.reloadSites();
        }

        @Override
        public void onMostVisitedItemRemoved() {}

        @Override
        public void onMostVisitedEmptinessChanged(boolean isEmpty) {}
    }
}
