// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.shopping;

public class IntroPresenter extends com.amazon.slate.browser.startpage.recycler.RecyclablePresenter {
    public static int VIEW_TYPE_ID;
    public IntroPresenter() {super((com.amazon.slate.metrics.MetricReporter) null); }
    public IntroPresenter(com.amazon.slate.browser.startpage.StartPageMetricReporter a0) {super(a0); }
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
