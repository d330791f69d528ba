/*
 * Shows the pinned sites as a list and opens one of them in the current tab. `reloadSites` fills a
 * `RecyclerView` adapter from `PinnedSitesProvider` and shows or hides the section titles. The
 * first call creates the adapter and later calls refill the same adapter. `load` reports whether
 * the section has anything to show. The observer built in the constructor reruns `reloadSites`
 * when pinned sites change. `mInnerContainer` must be assigned before anything is drawn, because
 * `reloadSites` does nothing while it is null.
 */
package com.amazon.slate.mostvisited;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.slate.IconFetcher;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.List;

import org.chromium.chrome.browser.tab.Tab;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.PageTransition;

/**
 * Manages logic associated with PinnedSite objects and their visual representation.
 */
public class PinnedSitesController {
    /**
     * Has no methods here; the controller only stores an instance and gives it to the adapter when
     * the adapter is created.
     */
    public interface OnMostVisitedClickedObserver {}

    public final ViewGroup mParent;
    public final int mItemResId;

    public PinnedSitesAdapter mAdapter;
    /**
     * Must be set by the caller; its parent view group is where both title views are looked up.
     */
    public RecyclerView mInnerContainer;

    public OnMostVisitedClickedObserver mClickObserver;

    public IconFetcher mIconFetcher;

    public Tab mTab;

    /**
     * Built once in the constructor; each pinned-change callback reruns `reloadSites` on this
     * controller.
     */
    public final PinnedSitesProvider$OnPinnedChangedObserver mObserver;

    public PinnedSitesController(Tab tab, ViewGroup parent, int title, int itemResId) {
        mTab = tab;
        mParent = parent;
        mItemResId = itemResId;

        PinnedSitesProvider.getInitializedProvider();
        mObserver = new PinnedSitesProvider$OnPinnedChangedObserver() {
            @Override
            public void onPinnedChanged() {
                reloadSites();
            }
        };
    }

    /**
     * Returns true only when a tab exists and the provider has at least one site, and in that case
     * it also refreshes the list first.
     */
    public boolean load() {
        if (mTab == null)
            return false;
        // Only report that the section should be shown when there are pinned sites.
        if (!PinnedSitesProvider.getInitializedProvider().getSitesAsMostVisited().isEmpty()) {
            reloadSites();
            return true;
        }

        return false;
    }

    /**
     * Does nothing without a tab; focus moves to the tab's view only when that view exists.
     */
    public void loadUrl(String url) {
        if (mTab == null)
            return;
        mTab.loadUrl(new LoadUrlParams(url, PageTransition.AUTO_BOOKMARK));
        if (mTab.getView() != null) {
            mTab.getView().requestFocus();
        }
    }

    /**
     * The adapter is created only on the first call that finds a container, and later calls reuse
     * it so the `RecyclerView` keeps one adapter.
     */
    public final void reloadSites() {
        if (mInnerContainer == null)
            return;
        // If we don't have an adapter, set up an adapter to the container
        if (mAdapter == null) {
            mAdapter = new PinnedSitesAdapter(PinnedSitesProvider.getInitializedProvider().getSitesAsMostVisited(), this, mItemResId);
            mInnerContainer.setAdapter(mAdapter);
            // The click observer reaches the adapter only here, so assigning `mClickObserver`
            // after the adapter exists does not update it.
            mAdapter.mClickObserver = mClickObserver;
        } else {
            // If we have an adapter, clear and re-add the items.
            final List<MostVisitedProvider.MostVisitedSite> newSites =
                    new ArrayList<>(PinnedSitesProvider.getInitializedProvider().getSitesAsMostVisited());
            // The provider list is copied before this clear, in case the adapter still holds the
            // very list the provider returns; clearing it would otherwise empty the source too.
            mAdapter.mMostVisitedItems.clear();
            for (MostVisitedProvider.MostVisitedSite site : newSites) {
                mAdapter.mMostVisitedItems.add(site);
            }
            mAdapter.notifyDataSetChanged();
        }
        // Empty list: both titles become GONE; one or more sites: `setVisible` decides.
        boolean hasSites = PinnedSitesProvider.getInitializedProvider().getSitesAsMostVisited().size() > 0;
        if (hasSites) {
            // Handle visibility of titles
            setVisible();
        } else {
            // If there are no sites, hide both titles
            ((ViewGroup) mInnerContainer.getParent()).findViewById(R.id.pin_title).setVisibility(
                    View.GONE);
            ((ViewGroup) mInnerContainer.getParent()).findViewById(R.id.mv_title).setVisibility(
                    View.GONE);
        }
    }

    /**
     * Always shows `pin_title`; `mv_title` is shown only if the one found under `mParent` is
     * already VISIBLE, so pinned sites alone never reveal it.
     */
    public void setVisible() {
        boolean mvIsVisible = mParent.findViewById(R.id.mv_title).getVisibility() == View.VISIBLE;
        ViewGroup inner = (ViewGroup) mInnerContainer.getParent();
        inner.findViewById(R.id.pin_title).setVisibility(View.VISIBLE);
        if (mvIsVisible)
            inner.findViewById(R.id.mv_title).setVisibility(View.VISIBLE);
    }
}
