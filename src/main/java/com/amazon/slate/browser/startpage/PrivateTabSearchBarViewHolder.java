/*
 * Holds the views of the private-tab start page search bar and hands submitted queries to the
 * presenter that bound it. The constructor finds the bar, submit button, card and overlay in the
 * item view, paints them in the unfocused colour and keeps the tab it was built for.
 * PrivateTabSearchPresenter fills in mSubmitObserver, mTabObserver and mPrivateTabHighlighter when
 * it binds the holder. cleanUp removes the listeners, drops those references and takes the
 * observer off the tab. A submitted query goes through onQueryTextSubmit to the presenter's
 * getUrlForQuery and loads on the presenter's start page.
 */
package com.amazon.slate.browser.startpage;

import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;

import androidx.cardview.widget.CardView;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.startpage.home.SecondarySearchBarStylist;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.metrics.MetricReporter;

import gen.base_module.R;

import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;

public final class PrivateTabSearchBarViewHolder extends RecyclablePresenter$ViewHolder implements SearchView.OnQueryTextListener {
    public final ImageView mSubmitButton;
    public final MetricReporter mMetricReporter;
    public final View mOverlay;
    public final SecondarySearchBarStylist mSearchBarStylist;
    public final SearchView mSearchBar;
    public final CardView mSearchBarCardView;
    public final Tab mBrowserTab;
    public PrivateTabSearchPresenter mSubmitObserver;
    public EmptyTabObserver mTabObserver;
    public PrivateTabHomePageSearchBarHighlighter mPrivateTabHighlighter;
    /**
     * Set true by the presenter's focus listener and false by setUnfocusedUi; the submit button
     * ignores clicks while this is false.
     */
    public boolean mInFocusedUi;

    public PrivateTabSearchBarViewHolder(View view, Tab tab, MetricReporter reporter, SecondarySearchBarStylist searchBarStylist) {
        super(view);
        mMetricReporter = reporter;
        DCheck.isNotNull(reporter);
        mSearchBarStylist = searchBarStylist;
        mSearchBar = (SearchView) view.findViewById(R.id.search_bar);
        mSubmitButton = (ImageView) view.findViewById(R.id.search_button);
        mSearchBarCardView = (CardView) view.findViewById(R.id.private_home_tab_search_bar_card);
        mOverlay = view.findViewById(R.id.overlay);
        int searchBarBackgroundColor = R.color.startpage_single_home_page_unfocused_search_bar_background_color;

        // The card is looked up by id and may not be in the layout, so it is tinted only when
        // found.
        if(mSearchBarCardView != null)
        {
            mSearchBarCardView.setCardBackgroundColor(mSearchBarCardView.getContext().getColor(searchBarBackgroundColor));
        }

        // Applies the same unfocused colour to the SearchView's built-in parts, so a new holder
        // starts with the unfocused look.
        SecondarySearchBarStylist.overrideSearchViewAndroidDefaults(view, R.color.startpage_single_home_page_unfocused_search_bar_background_color);

        mBrowserTab = tab;
    }

    /**
     * bindViewHolder adds a tab observer only when mTabObserver is null, so removing it from the
     * tab here and nulling it means a rebound holder ends up with one observer on the tab.
     */
    @Override
    public final void cleanUp() {
        final SearchView bar = mSearchBar;
        bar.setOnQueryTextListener(null);
        bar.setOnQueryTextFocusChangeListener(null);
        mSubmitButton.setOnClickListener(null);
        mSubmitObserver = null;
        if(mPrivateTabHighlighter != null)
            mPrivateTabHighlighter = null;
        if(mTabObserver != null) {
            mBrowserTab.removeObserver(mTabObserver);
            mTabObserver = null;
        }
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // Returning false leaves text changes to the SearchView's own handling.
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // With no bound presenter the submit is still consumed, but no metric is sent and nothing
        // loads.
        if(mSubmitObserver != null) {
            mMetricReporter.emitMetric(1, "Submit");
            PrivateTabSearchPresenter searchPresenter  = mSubmitObserver;
            String urlForQuery = searchPresenter.getUrlForQuery(query);
            // getUrlForQuery returns null when no default search engine can be read, and in that
            // case nothing is loaded.
            if(urlForQuery != null)
                searchPresenter.mStartPage.loadUrl(urlForQuery);
        }

        // Returning true marks the submit as handled, so the SearchView does not run its default
        // action.
        return true;
    }

    public final void setUnfocusedUi() {
        // Does nothing until a highlighter has been bound, so before the first bind only the
        // constructor's colours apply.
        if(mPrivateTabHighlighter != null) {
            mInFocusedUi = false;

            SecondarySearchBarStylist searchBarStylist = mSearchBarStylist;
            searchBarStylist.getClass();
            View view = itemView;
            int unfocusedSearchBarColor = R.color.startpage_single_home_page_unfocused_search_bar_background_color;
            SearchView searchView = mSearchBar;

            SecondarySearchBarStylist.setBackgroundColor(searchView, view, unfocusedSearchBarColor);
            SecondarySearchBarStylist.overrideSearchViewAndroidDefaults(view, unfocusedSearchBarColor);

            int unfocusedSearchButtonColor = R.color.startpage_single_home_page_unfocused_search_bar_button_background_color;

            ImageView button = mSubmitButton;

            SecondarySearchBarStylist.setBackgroundColor(button, view, unfocusedSearchButtonColor);
            button.setImageResource(R.drawable.search_icon_mermaid);
            // Clears the text without submitting it, so the bar is empty after each bind and after
            // each loss of focus.
            searchView.setQuery("", false);
        }
    }
}
