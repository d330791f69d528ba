package com.amazon.slate.browser.startpage.home;

public class PopularGamesDelegate extends com.amazon.slate.browser.startpage.recycler.RecyclablePresenter {
    public PopularGamesDelegate() {}
    public PopularGamesDelegate(android.graphics.Bitmap a0, com.amazon.slate.browser.startpage.home.favicongrid.FaviconLinkProvider a1, com.amazon.slate.metrics.MetricReporter a2, int a3, int a4) {}
    @Override
    public void bindViewHolder(com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder a0, int a1) {}
    @Override
    public int getItemViewTypeAt(int a0) {return 0;}
    @Override
    public int getSize() {return 0;}
    @Override
    public void init() {}
    @Override
    public void onDestroy() {}
}
