package com.amazon.slate.browser.startpage.home;

public class PopularGamesDelegate$PopularGamesHeaderViewHolder {
    public PopularGamesDelegate$PopularGamesHeaderViewHolder() {}
    public PopularGamesDelegate$PopularGamesHeaderViewHolder(android.view.View a0) {}
}
