package com.amazon.slate.browser.startpage.home;

import android.view.View;

/** The search button submits what the search bar holds. */
public final /* synthetic */ class SearchBarViewHolder$$ExternalSyntheticLambda1 implements View.OnClickListener {
    public final /* synthetic */ SearchBarViewHolder f$0;

    public /* synthetic */ SearchBarViewHolder$$ExternalSyntheticLambda1(SearchBarViewHolder searchBarViewHolder) {
        this.f$0 = searchBarViewHolder;
    }

    @Override
    public final void onClick(View view) {
        SearchBarViewHolder holder = this.f$0;
        holder.onQueryTextSubmit(holder.mSearchBar.getQuery().toString());
    }
}
