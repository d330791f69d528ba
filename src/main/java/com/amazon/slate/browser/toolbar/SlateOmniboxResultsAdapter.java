/*
 * Wraps the omnibox suggestion list so that, while the highlighted suggestion is showing, its view
 * takes row 0 and every regular suggestion moves down one row. getCount() adds the extra row, and
 * getRefinedPosition() maps adapter rows back to base list rows for item, id and view lookups.
 */
package com.amazon.slate.browser.toolbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.slate.browser.toolbar.highlighted_suggestion.HighlightedSuggestionController;

import java.util.List;

import org.chromium.chrome.browser.omnibox.LocationBar;
import org.chromium.chrome.browser.omnibox.OmniboxResultsAdapter;

/**
 * This adds an extra highlighted suggestion row to the top of the list.
 */
public final class SlateOmniboxResultsAdapter extends OmniboxResultsAdapter {
    HighlightedSuggestionController mHighlightedSuggestion;

    /**
     * True only when a controller has been set and it reports itself showing; with no controller
     * the adapter behaves as the plain base adapter.
     */
    private boolean isHighlightedSuggestionAvailable() {
        return mHighlightedSuggestion != null && mHighlightedSuggestion.mIsShowing;
    }

    public SlateOmniboxResultsAdapter(final Context context, final LocationBar locationBar,
            final List<OmniboxResultItem> suggestions) {
        super(context, locationBar, suggestions);
    }

    @Override
    public final int getCount() {
        return super.getCount() + (isHighlightedSuggestionAvailable() ? 1 : 0);
    }

    @Override
    public final Object getItem(int position) {
        return super.getItem(getRefinedPosition(position));
    }

    @Override
    public final long getItemId(int position) {
        return getRefinedPosition(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Position 0 is reserved for the highlighted suggestion while it is showing.
        if (position <= 0 && isHighlightedSuggestionAvailable()) {
            return mHighlightedSuggestion.getCurrentView();
        }
        return super.getView(getRefinedPosition(position), convertView, parent);
    }

    /**
     * Example: with the row showing, position 3 maps to base position 2; without it, 3 stays 3.
     * Position 0 and negative positions pass through unchanged.
     */
    private int getRefinedPosition(int position) {
        if (position <= 0 || !isHighlightedSuggestionAvailable()) {
            return position;
        }
        return position - 1;
    }
}
