// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.shopping;

public class InfoCardPresenter extends com.amazon.slate.browser.startpage.recycler.RecyclablePresenter {
    public static int VIEW_TYPE_ID;
    public InfoCardPresenter() {super((com.amazon.slate.metrics.MetricReporter) null); }
    public InfoCardPresenter(com.amazon.slate.browser.startpage.shopping.InfoCardPresenter$ViewModel a0) {super((com.amazon.slate.metrics.MetricReporter) null); }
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
