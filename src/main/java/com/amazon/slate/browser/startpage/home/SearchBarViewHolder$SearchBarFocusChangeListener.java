package com.amazon.slate.browser.startpage.home;

import android.view.View;

import org.chromium.ui.KeyboardVisibilityDelegate;

/**
 * Focus on the home tab's search bar highlights it (focused colours, dimmed page, suggestions);
 * losing focus hides the keyboard, restores the unfocused look and stops the highlight.
 */
public final /* synthetic */ class SearchBarViewHolder$SearchBarFocusChangeListener implements View.OnFocusChangeListener {
    public final /* synthetic */ SearchBarViewHolder mHolder;

    public /* synthetic */ SearchBarViewHolder$SearchBarFocusChangeListener(SearchBarViewHolder searchBarViewHolder) {
        this.mHolder = searchBarViewHolder;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        SearchBarViewHolder holder = this.mHolder;
        if (hasFocus) {
            holder.setFocusedUi();
            holder.mHighlighter.startWith(holder.itemView, holder.mSearchBar);
            holder.emitMetric("SearchBarFocused");
            return;
        }
        KeyboardVisibilityDelegate.sInstance.hideKeyboard(view);
        holder.setUnfocusedUi();
        holder.mHighlighter.stop();
    }
}
