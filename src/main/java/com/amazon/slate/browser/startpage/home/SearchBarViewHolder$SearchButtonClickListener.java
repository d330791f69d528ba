/*
 * Sends a button click through the holder's onQueryTextSubmit with the bar's current text, so a
 * tap and a keyboard submit take one path.
 */
package com.amazon.slate.browser.startpage.home;

import android.view.View;

/** The search button submits what the search bar holds. */
public final /* synthetic */ class SearchBarViewHolder$SearchButtonClickListener implements View.OnClickListener {
    public final /* synthetic */ SearchBarViewHolder mHolder;

    public /* synthetic */ SearchBarViewHolder$SearchButtonClickListener(SearchBarViewHolder searchBarViewHolder) {
        this.mHolder = searchBarViewHolder;
    }

    @Override
    public final void onClick(View view) {
        SearchBarViewHolder holder = this.mHolder;
        // getQuery returns a CharSequence, so it is converted to a String for the submit handler.
        holder.onQueryTextSubmit(holder.mSearchBar.getQuery().toString());
    }
}
