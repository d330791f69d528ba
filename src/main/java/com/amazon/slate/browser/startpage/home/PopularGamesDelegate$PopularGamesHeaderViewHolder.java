package com.amazon.slate.browser.startpage.home;

import android.view.View;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;

/** The view holder of the popular games section title. */
public class PopularGamesDelegate$PopularGamesHeaderViewHolder extends RecyclablePresenter$ViewHolder {
    public PopularGamesDelegate$PopularGamesHeaderViewHolder(View view) {
        super(view);
    }
}
