/*
 * Builds the start page's history tab: it inflates the layout and wires a clear button that opens
 * the clear-browsing-data settings, a RecyclerView backed by HistoryAdapter, and a search box.
 * Scrolling near the end asks the bridge for more items, typed text goes to the adapter's search,
 * and each full data change reports the content as ready. init starts the first load; onDestroy
 * releases the native history bridge and the icon bridge and marks the adapter destroyed, after
 * which searches do nothing.
 */
package com.amazon.slate.browser.startpage;

import J.N;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.slate.settings.privacy.SlateClearBrowsingDataFragment;

import gen.base_module.R;

import java.util.ArrayList;

import org.chromium.chrome.browser.history.BrowsingHistoryBridge;
import org.chromium.components.favicon.LargeIconBridge;

/**
 * Presenter for History content in the start page.  History queries and loading is done in the
 * {@link HistoryAdapter}.  This class is responsible for configuring UX elements such as the
 * default text.
 */
public final class HistoryPresenter extends FeaturePresenter {

    public final View mContainer;
    public final View mClear;
    public final HistoryAdapter mHistoryAdapter;

    /**
     * Ensures the HistorySearched metric is counted at most once per presenter.
     */
    public boolean mSearchMetricEmitted;

    /** Construct the HistoryPresenter */
    public HistoryPresenter(
            Context context, StartPageUtilsDelegate startPageUtils, boolean isIncognito) {
        super(new StartPageMetricReporter("History"));
        // Inflate the history xml.
        mContainer = LayoutInflater.from(context).inflate(R.layout.history_tab, null);

        mClear = mContainer.findViewById(R.id.clear);
        mClear.setOnClickListener((view) -> {
            SlateNativeStartPage.emitMetricCount(1, "HistoryClick_clear");
            Bundle args = new Bundle();
            // The opening context's class name is passed under the ClearBrowsingDataReferrer key.
            args.putString("ClearBrowsingDataReferrer", context.getClass().getName());
            HistoryPresenter$SettingsActivityStarter.startSettingsActivity(
                    SlateClearBrowsingDataFragment.class, context, args, context, null);
        });

        // Create adapter and wire it to the ui.
        TextView empty = mContainer.findViewById(R.id.empty);
        mHistoryAdapter = new HistoryAdapter(context, startPageUtils, empty, isIncognito);
        RecyclerView recyclerView = mContainer.findViewById(R.id.recycler);
        recyclerView.setAdapter(mHistoryAdapter);
        // Orientation 1 is vertical, and the list is not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), 1, false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fetch new items if it is time.
                HistoryAdapter adapter = mHistoryAdapter;
                // A load starts when the last visible position is within 25 of the item count;
                // with 100 items, position 80 triggers it (80 > 75) but position 70 does not.
                if (!adapter.mIsLoadingItems && adapter.mHasMorePotentialItems
                        && ((LinearLayoutManager) recyclerView.getLayoutManager())
                                       .findLastVisibleItemPosition()
                                > adapter.mSize - 25) {
                    if (adapter.mIsLoadingItems || !adapter.mHasMorePotentialItems) {
                        return;
                    }

                    // Both flags are set before the native call: mIsLoadingItems blocks repeat
                    // triggers from further scroll events, and mIsLoadingMoreItems makes
                    // onQueryHistoryComplete append instead of clearing and keeps the empty
                    // message hidden.
                    adapter.mIsLoadingItems = true;
                    adapter.mIsLoadingMoreItems = true;
                    // This also reaches the data observer below, so notifyContentReady runs again.
                    adapter.notifyDataSetChanged();
                    BrowsingHistoryBridge historyProvider = adapter.mHistoryProvider;
                    N.MuGq8Vn6(historyProvider.mNativeHistoryBridge, historyProvider,
                            new ArrayList<>());
                }
            }
        });

        // Wire up search term input.
        {
            int hint = R.string.history_search_label;
            EditText box = mContainer.findViewById(R.id.search);
            View clear = mContainer.findViewById(R.id.search_clear);
            ImageView icon = mContainer.findViewById(R.id.search_icon);
            // The same string serves as the box hint and the search icon's content description.
            box.setHint(hint);
            icon.setContentDescription(mContainer.getResources().getString(hint));
            SearchInTab$SearchObserver observer = new SearchInTab$SearchObserver() {
                @Override
                public void onValidSearchString(String query) {
                    mHistoryAdapter.search(query);
                    if (!mSearchMetricEmitted) {
                        SlateNativeStartPage.emitMetricCount(1, "HistorySearched");
                        mSearchMetricEmitted = true;
                    }
                }

                @Override
                public void onEmptySearchString() {
                    // An empty query turns search mode off and reloads the unfiltered history.
                    mHistoryAdapter.search("");
                }
            };
            box.addTextChangedListener(new SearchInTab$1(clear, observer));
            clear.setOnClickListener(new SearchInTab$2(box));
        }

        // Every full data change, including those from paging and searches, reports content ready.
        mHistoryAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyContentReady();
            }
        });
    }

    @Override
    public View getView() {
        return mContainer;
    }

    @Override
    public void init() {
        // Readiness is reported later, when the adapter's first data change reaches the observer
        // above.
        notifyInitStarted();
        mHistoryAdapter.loadHistory();
    }

    @Override
    public boolean isShown() {
        // The tab counts as shown only once at least one item has been loaded.
        return mHistoryAdapter != null && mHistoryAdapter.mSize > 0;
    }

    @Override
    public void onDestroy() {
        HistoryAdapter historyAdapter = mHistoryAdapter;
        if (historyAdapter == null) {
            return;
        }
        BrowsingHistoryBridge historyProvider = historyAdapter.mHistoryProvider;
        if (historyProvider != null) {
            long nativeHistoryBridge = historyProvider.mNativeHistoryBridge;
            // Zero marks an already released bridge; resetting it makes a second onDestroy skip
            // the native call.
            if (nativeHistoryBridge != 0L) {
                N.MZEuRD6z(nativeHistoryBridge, historyProvider);
                historyProvider.mNativeHistoryBridge = 0L;
            }
        }
        // Without a provider, later searches return early and remove buttons do nothing.
        historyAdapter.mHistoryProvider = null;
        LargeIconWrapper largeIconWrapper = historyAdapter.mLargeIconWrapper;
        LargeIconBridge largeIconBridge = largeIconWrapper.mLargeIconBridge;
        if (largeIconBridge != null) {
            largeIconBridge.destroy();
            largeIconWrapper.mLargeIconBridge = null;
        }
        // Late bind calls and query results are ignored from here on, until loadHistory clears the
        // flag.
        historyAdapter.mIsDestroyed = true;
    }
}
