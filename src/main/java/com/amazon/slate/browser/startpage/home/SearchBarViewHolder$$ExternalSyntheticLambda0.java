package com.amazon.slate.browser.startpage.home;

import android.view.View;

import org.chromium.ui.KeyboardVisibilityDelegate;

/**
 * Focus on the home tab's search bar highlights it (focused colours, dimmed page, suggestions);
 * losing focus hides the keyboard, restores the unfocused look and stops the highlight.
 */
public final /* synthetic */ class SearchBarViewHolder$$ExternalSyntheticLambda0 implements View.OnFocusChangeListener {
    public final /* synthetic */ SearchBarViewHolder f$0;

    public /* synthetic */ SearchBarViewHolder$$ExternalSyntheticLambda0(SearchBarViewHolder searchBarViewHolder) {
        this.f$0 = searchBarViewHolder;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        SearchBarViewHolder holder = this.f$0;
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
