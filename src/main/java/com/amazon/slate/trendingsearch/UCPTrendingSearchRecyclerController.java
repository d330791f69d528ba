/*
 * Connects the trending search RecyclerView inside a given layout to a list adapter built from a
 * shared builder, picks its layout manager from the screen shape, and tears the wiring down.
 * setUpTrendingSearchRecycler always builds a new adapter and starts a fetch.
 * handleConfigurationChanged finds the recycler again and reuses an existing adapter.
 * destroyTrendingSearchRecycler detaches the adapter from the term provider's observers and from
 * the recycler. mAdapterObserver is never assigned here, so whatever the caller stores there
 * beforehand is what gets registered.
 */
package com.amazon.slate.trendingsearch;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.components.assertion.DCheck;
import com.amazon.fireos.FireOsUtilities;
import com.amazon.fireos.FireOsVersion$EnumUnboxingLocalUtility;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.SlateDisplayUtilities;
import com.amazon.slate.browser.startpage.recycler.RecyclableListAdapter;
import com.amazon.slate.browser.startpage.recycler.RecyclableListAdapter$Builder;
import com.amazon.slate.policy.HomeTabSearchBarAnimationExperimentPolicy;

import gen.base_module.R;

public final class UCPTrendingSearchRecyclerController {
    /**
     * BingTrendingSearchViewHolder uses these same ids to find its text view and row container.
     */
    public static final int ITEM_LAYOUT_ID = R.layout.ucp_trending_search_item;
    public static final int TRENDING_SEARCH_TEXT_ID = R.id.ucp_trending_search_item_text;
    public static final int TRENDING_SEARCH_SEARCH_TERM_ID = R.id.ucp_trending_search_item;
    public static final int TRENDING_SEARCH_RECYCLER_ID = R.id.ucp_trending_search_recycler;
    public RecyclableListAdapter mAdapter;
    public androidx.recyclerview.widget.RecyclerView.AdapterDataObserver mAdapterObserver;
    public final RecyclableListAdapter$Builder mAdapterBuilder;
    public final SlateDisplayUtilities mSlateDisplayUtilities;
    public RecyclerView mTrendingSearchRecycler;
    public final TrendingSearchTermProvider mTrendingSearchTermProvider;

    public UCPTrendingSearchRecyclerController(RecyclableListAdapter$Builder recyclableListAdapter$Builder, TrendingSearchTermProvider trendingSearchTermProvider, SlateDisplayUtilities slateDisplayUtilities, HomeTabSearchBarAnimationExperimentPolicy homeTabSearchBarAnimationExperimentPolicy) {
        this.mAdapterBuilder = recyclableListAdapter$Builder;
        this.mTrendingSearchTermProvider = trendingSearchTermProvider;
        this.mSlateDisplayUtilities = slateDisplayUtilities;
    }

    public final void destroyTrendingSearchRecycler() {
        RecyclableListAdapter recyclableListAdapter = this.mAdapter;
        // The adapter is removed from the term provider's observers, so later responses no longer
        // notify it.
        this.mTrendingSearchTermProvider.mObservers.removeObserver(recyclableListAdapter);
        RecyclerView.Adapter recyclerView$Adapter = this.mAdapter;
        if (recyclerView$Adapter != null) {
            recyclerView$Adapter.unregisterAdapterDataObserver(this.mAdapterObserver);
            // Destroys the adapter's provider; for TrendingSearchTermProvider this cancels its
            // pending request.
            this.mAdapter.mProvider.destroy();
            this.mAdapter = null;
        }
        // Requires that a setup call has already set the recycler field; the recycler is detached
        // even when no adapter exists.
        this.mTrendingSearchRecycler.setAdapter(null);
    }

    public final void handleConfigurationChanged(LinearLayout linearLayout) {
        // Looks up the recycler again in the new layout and gives it a layout manager that matches
        // the new screen shape.
        this.mTrendingSearchRecycler = setupTrendingSearchRecyclerLayout(linearLayout);
        // A missing adapter, after destroy or before any setup, is rebuilt, registered and starts
        // a fetch. An existing adapter keeps its data and is only attached again.
        if (this.mAdapter == null) {
            this.mAdapter = new RecyclableListAdapter(this.mAdapterBuilder);
            this.mAdapter.registerAdapterDataObserver(this.mAdapterObserver);
            this.mAdapter.mProvider.fetchContent();
        }
        this.mTrendingSearchRecycler.setAdapter(this.mAdapter);
        // Called in both cases so the newly attached adapter refreshes its content.
        this.mAdapter.onContentChanged();
    }

    public final void setUpTrendingSearchRecycler(LinearLayout linearLayout) {
        this.mTrendingSearchRecycler = setupTrendingSearchRecyclerLayout(linearLayout);
        // Always builds a new adapter. It is attached to the recycler before its data observer is
        // registered and before the fetch starts.
        this.mAdapter = new RecyclableListAdapter(this.mAdapterBuilder);
        this.mTrendingSearchRecycler.setAdapter(this.mAdapter);
        this.mAdapter.registerAdapterDataObserver(this.mAdapterObserver);
        this.mAdapter.mProvider.fetchContent();
    }

    public final RecyclerView setupTrendingSearchRecyclerLayout(LinearLayout linearLayout) {
        RecyclerView recyclerView = (RecyclerView) linearLayout.findViewById(TRENDING_SEARCH_RECYCLER_ID);
        Context context = recyclerView.getContext();
        Activity unwrapActivityFromContext = SlateContextUtilities.unwrapActivityFromContext(context);
        DCheck.isNotNull(unwrapActivityFromContext);
        DisplayMetrics deviceDisplayMetrics = SlateDisplayUtilities.getInstance().getDeviceDisplayMetrics(unwrapActivityFromContext);
        // Portrait means height strictly greater than width, so a square screen counts as
        // landscape.
        boolean isPortrait = deviceDisplayMetrics.heightPixels > deviceDisplayMetrics.widthPixels;
        // Multi-window mode is queried only when the platform version check against 5 passes;
        // otherwise it counts as off.
        boolean isInMultiWindow = FireOsVersion$EnumUnboxingLocalUtility._isGreaterOrEqual(FireOsUtilities.getFireOsVersion(), 5) && SlateContextUtilities.unwrapActivityFromContext(context).isInMultiWindowMode();
        // Portrait outside multi-window gets a two-column grid, and anything else gets a vertical
        // single-column list; for example, 800x1280 gives the grid and 1280x800 gives the list.
        if (isPortrait && !isInMultiWindow) {
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), 1, false));
        }
        return recyclerView;
    }
}
