/*
 * Filters the reading list by title as the user types in the tab's search box, and restores the
 * full list when the box is cleared. Each non-empty search builds a new adapter from the matching
 * items, sorted by the presenter's current order, and swaps it into the presenter's list view. It
 * writes the presenter's shared mAdapter, empty-state text and one-shot search-metric flag.
 */
package com.amazon.slate.browser.startpage;

import J.N;

import android.view.View;

import com.amazon.reading_list.ReadingListBridge;
import com.amazon.reading_list.ReadingListBridge$ReadingListItem;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Implement the methods to be notified about a change in the search state. */
public final class ReadingListPresenter$3 implements SearchInTab$SearchObserver {
    public final ReadingListPresenter mPresenter;

    @Override
    public final void onValidSearchString(String strToSearch) {
        ReadingListBridge bridge = this.mPresenter.mBridge;
        // Matches are taken from a fresh array returned by N.MQuHTMoJ on each keystroke, not from
        // the adapter that is currently shown.
        ReadingListBridge$ReadingListItem[] items =
                (ReadingListBridge$ReadingListItem[]) N.MQuHTMoJ(bridge.mNativeBridge, bridge);
        List searchResults = new ArrayList();
        for (ReadingListBridge$ReadingListItem item : items) {
            // Only the title is lowercased with the default locale, so a title "Java Tips" becomes
            // "java tips" and matches the search string "tips".
            if (item.mTitle
                    .toLowerCase(Locale.getDefault())
                    .contains(strToSearch)) {
                searchResults.add(item);
            }
        }
        // No matches reuses the empty view with the no-results text instead of the empty-list text
        // that loadReadingList sets.
        if (searchResults.isEmpty()) {
            this.mPresenter.mEmpty.setText(R.string.item_search_no_search_result);
            this.mPresenter.mEmpty.setVisibility(View.VISIBLE);
        } else {
            this.mPresenter.mEmpty.setVisibility(View.GONE);
        }
        this.mPresenter.mAdapter = new ReadingListPresenter$ReadingListAdapter(this.mPresenter,
                (ReadingListBridge$ReadingListItem[]) searchResults.toArray(
                        new ReadingListBridge$ReadingListItem[searchResults.size()]),
                this.mPresenter.mSortOrder.getCurrentComparator());
        this.mPresenter.mReadingListView.setAdapter(this.mPresenter.mAdapter);
        // The search metric is emitted at most once for each presenter instance, however many
        // searches follow.
        if (!this.mPresenter.mSearchMetricEmitted) {
            SlateNativeStartPage.emitMetricCount(1, "ReadingListSearched");
            this.mPresenter.mSearchMetricEmitted = true;
        }
    }

    public ReadingListPresenter$3(ReadingListPresenter readinglistpresenter) {
        this.mPresenter = readinglistpresenter;
    }

    @Override
    public final void onEmptySearchString() {
        // Clearing the search rebuilds the full, sorted list through the same path as a model
        // update.
        this.mPresenter.loadReadingList();
    }
}
