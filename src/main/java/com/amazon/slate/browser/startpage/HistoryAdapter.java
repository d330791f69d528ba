/*
 * Shows browsing history entries as rows of a date-divided RecyclerView list, getting them through
 * a BrowsingHistoryBridge whose observer is this adapter. loadHistory and search set the query
 * state and make a native call with the current query text, and onQueryHistoryComplete then loads
 * the returned items, updates the loading flags and shows or hides the empty message. Each bound
 * row opens its URL on click, shows a menu on long press, requests a large icon and has a remove
 * button that drops the item here and through the native bridge. Once mIsDestroyed is set, binding
 * and query results are ignored until loadHistory clears it.
 */
package com.amazon.slate.browser.startpage;

import J.N;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.components.assertion.DCheck;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.chromium.chrome.browser.history.BrowsingHistoryBridge;
import org.chromium.chrome.browser.history.HistoryItem;
import org.chromium.chrome.browser.history.HistoryProvider$BrowsingHistoryObserver;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.components.browser_ui.widget.DateDividedAdapter;
import org.chromium.components.browser_ui.widget.DateDividedAdapter$BasicViewHolder;
import org.chromium.components.browser_ui.widget.DateDividedAdapter$SubsectionHeaderViewHolder;
import org.chromium.components.browser_ui.widget.DateDividedAdapter$TimedItem;
import org.chromium.components.favicon.LargeIconBridge;

/** Contains logic for loading and displaying browsing history items. */
public final class HistoryAdapter extends DateDividedAdapter
        implements HistoryProvider$BrowsingHistoryObserver {

    public final StartPageUtilsDelegate mStartPageUtils;
    /**
     * Selects the primary off-the-record profile in getProfile when true.
     */
    public final boolean mIsIncognito;

    /**
     * Created on demand by loadHistory or search and set to null by HistoryPresenter.onDestroy, so
     * every user checks it for null.
     */
    public BrowsingHistoryBridge mHistoryProvider;
    /**
     * The same wrapper is given to every created view holder and supplies the icon bridge and
     * minimum icon size.
     */
    public final LargeIconWrapper mLargeIconWrapper;

    /** True if more items can be loaded. */
    public boolean mHasMorePotentialItems;

    /** True if a load operation is ongoing. */
    public boolean mIsLoadingItems;

    /** True if more items are being loaded to append to the current set (e.g. on scroll down). */
    public boolean mIsLoadingMoreItems;

    /**
     * True when the last search query was non-empty; it chooses which empty-state message is
     * shown.
     */
    public boolean mIsSearchingItems;

    /**
     * Passed to every native call; the empty string asks for the unfiltered history.
     */
    public String mQueryText = "";

    /** TextView displayed when there are no items to show. */
    public final TextView mEmpty;

    /**
     * Set by HistoryPresenter.onDestroy after the bridges are torn down.
     */
    public boolean mIsDestroyed;

    public HistoryAdapter(
            Context context, StartPageUtilsDelegate startPageUtils, TextView empty, boolean isIncognito) {
        super();
        mStartPageUtils = startPageUtils;
        mLargeIconWrapper = new LargeIconWrapper(context);
        mEmpty = empty;
        mIsIncognito = isIncognito;
    }

    @Override
    public void bindViewHolderForTimedItem(RecyclerView.ViewHolder rawHolder,
            final DateDividedAdapter$TimedItem timedItem) {
        // After teardown the icon bridge and history provider may be gone, so no listeners or icon
        // requests are attached.
        if (mIsDestroyed) {
            return;
        }
        // Any other holder or item type is logged through DCheck and the row is left unbound
        // instead of failing with a ClassCastException.
        if (!(rawHolder instanceof HistoryAdapter$HistoryViewHolder)
                || !(timedItem instanceof HistoryItem)) {
            DCheck.logException();
            return;
        }
        HistoryAdapter$HistoryViewHolder holder = (HistoryAdapter$HistoryViewHolder) rawHolder;
        final HistoryItem item = (HistoryItem) timedItem;
        holder.mUrl = item.mUrl.getSpec();
        // Set up the click listeners.
        holder.itemView.setOnClickListener(view -> {
            SlateNativeStartPage.emitMetricCount(1, "HistoryClick_item");
            mStartPageUtils.loadUrl(item.mUrl.getSpec());
        });
        holder.itemView.setOnLongClickListener(view -> {
            mStartPageUtils.showLongPressMenu(view, item.mUrl.getSpec());
            return true;
        });

        // Holders are recycled, so the old icon is cleared first; otherwise a reused row would
        // show the previous site's icon until the new one arrives.
        holder.mIcon.setImageDrawable(null);
        LargeIconBridge largeIconBridge = mLargeIconWrapper.mLargeIconBridge;
        if (largeIconBridge != null) {
            // The holder itself receives the icon callback, so the icon lands asynchronously; no
            // request is made once the bridge has been destroyed and nulled.
            largeIconBridge.getLargeIconForStringUrl(
                    item.mUrl.getSpec(), mLargeIconWrapper.mMinIconSize, holder);
        }

        holder.mTitle.setText(item.mTitle);

        Context context = rawHolder.itemView.getContext();
        // Only the time of day of the most recent visit is formatted, so a 15:45 visit to domain d
        // reads "3:45 PM | d" in a 12-hour locale.
        @SuppressWarnings("SafeDateFormat")
        String timeText = DateUtils.formatDateTime(context, item.mMostRecentJavaTimestamp,
                DateUtils.FORMAT_SHOW_TIME);
        holder.mDesc.setText(timeText + " | " + item.mDomain);

        holder.mRemove.setOnClickListener(view -> {
            // After onDestroy the provider is null and the button does nothing.
            if (mHistoryProvider == null) {
                return;
            }
            // The row is removed locally first, then the native call receives the item's URL, app
            // id and a copy of its native timestamps before removeItems runs.
            removeItem(item);
            N.Mya3ANHw(mHistoryProvider.mNativeHistoryBridge, mHistoryProvider, item.mUrl,
                    item.mAppId,
                    Arrays.copyOf(item.mNativeTimestampList, item.mNativeTimestampList.length));
            mHistoryProvider.removeItems();
            SlateNativeStartPage.emitMetricCount(1, "HistoryClick_removeItem");
            // Removing the last row must reveal the empty message.
            updateEmptyMessage();
        });
    }

    @Override
    public DateDividedAdapter$BasicViewHolder createHeader(ViewGroup parent) {
        // Header, footer and subsection header are blank GONE views, so the base adapter keeps
        // these slots but they take no space.
        View view = new View(parent.getContext());
        view.setVisibility(View.GONE);

        return new DateDividedAdapter$BasicViewHolder(view);
    }

    @Override
    public DateDividedAdapter$BasicViewHolder createFooter(ViewGroup parent) {
        View view = new View(parent.getContext());
        view.setVisibility(View.GONE);

        return new DateDividedAdapter$BasicViewHolder(view);
    }

    @Override
    public DateDividedAdapter$SubsectionHeaderViewHolder createSubsectionHeader(ViewGroup parent) {
        View view = new View(parent.getContext());
        view.setVisibility(View.GONE);

        return new DateDividedAdapter$SubsectionHeaderViewHolder(view);
    }

    @Override
    public int getTimedItemViewResId() {
        return R.layout.start_page_date_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = inflater.inflate(R.layout.start_page_history_item, parent, false);
        return new HistoryAdapter$HistoryViewHolder(itemView, mLargeIconWrapper);
    }

    /** Get the latest history items from the history service. */
    public final void loadHistory() {
        // Every flag is reset, so a fresh load starts unsearched and not appending, and an adapter
        // marked destroyed becomes usable again.
        mIsDestroyed = false;
        mIsLoadingItems = true;
        mHasMorePotentialItems = false;
        mQueryText = "";
        mIsLoadingMoreItems = false;
        mIsSearchingItems = false;

        // The bridge is built once for the incognito or regular profile and then reused.
        if (mHistoryProvider == null) {
            mHistoryProvider = new BrowsingHistoryBridge(getProfile());
        }
        mHistoryProvider.mObserver = this;
        // The empty query text and the empty list ask for the unfiltered history, and results
        // arrive through the observer set above.
        N.ML$TCyGp(mHistoryProvider.mNativeHistoryBridge, mHistoryProvider, new ArrayList<>(),
                mQueryText, null, false);
    }

    @Override
    public void onHistoryDeleted() {
        // Any deletion reloads from scratch, which also drops the current search text.
        loadHistory();
    }

    @Override
    public void onQueryHistoryComplete(List items, boolean hasMorePotentialItems) {
        if (mIsDestroyed) {
            return;
        }
        // A scroll-triggered load appends to the rows already shown; any other load replaces them.
        if (!mIsLoadingMoreItems) {
            clear();
        }
        loadItems(items);
        mIsLoadingItems = false;
        mIsLoadingMoreItems = false;
        // The scroll listener in HistoryPresenter fetches more only while this is true and no load
        // is running.
        mHasMorePotentialItems = hasMorePotentialItems;

        updateEmptyMessage();
    }

    @Override
    public void onQueryAppsComplete(List items) {}

    @Override
    public void hasOtherFormsOfBrowsingData(boolean hasOtherForms) {}

    /** We want to search Incognito history in the Incognito profile while performing a search. */
    private Profile getProfile() {
        Profile profile = ProfileManager.getLastUsedRegularProfile();
        if (mIsIncognito) {
            profile = profile.getPrimaryOtrProfile(true);
        }
        return profile;
    }

    /**
     * Searches the history for the given query text.  Searching is asynchronous and the adapter
     * will be updated automatically once new items are loaded.
     */
    public final void search(String query) {
        // The query state is stored even on the early return, so the empty message still matches
        // the last query.
        mQueryText = query;
        mIsSearchingItems = !TextUtils.isEmpty(query);

        // After onDestroy has nulled the provider, search does nothing, unlike loadHistory, which
        // recreates it.
        if (mHistoryProvider == null && mIsDestroyed) {
            return;
        }
        // A search can come before loadHistory, so the bridge is created and observed here as
        // well.
        if (mHistoryProvider == null && !mIsDestroyed) {
            if (mHistoryProvider == null) mHistoryProvider = new BrowsingHistoryBridge(getProfile());
            mHistoryProvider.mObserver = this;
        }

        DCheck.isNotNull(mHistoryProvider, "History provider should not be NULL");
        N.ML$TCyGp(mHistoryProvider.mNativeHistoryBridge, mHistoryProvider, new ArrayList<>(),
                mQueryText, null, false);
    }

    public final void updateEmptyMessage() {
        // For example the query "abc" with no results shows the no-search-result text, while an
        // empty history with no query shows the none-present text.
        int messageId = mIsSearchingItems
                ? R.string.item_search_no_search_result
                : R.string.history_none_present;

        mEmpty.setText(messageId);
        // The message stays hidden while more items are being appended, even at a count of zero.
        mEmpty.setVisibility(mSize == 0 && !mIsLoadingMoreItems ? View.VISIBLE : View.GONE);
    }
}
