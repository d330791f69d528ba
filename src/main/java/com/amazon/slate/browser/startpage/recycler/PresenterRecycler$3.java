package com.amazon.slate.browser.startpage.recycler;

public class PresenterRecycler$3 extends com.amazon.slate.browser.startpage.recycler.RecyclerCallbackHandler {
    public PresenterRecycler$3() {}
    public PresenterRecycler$3(int a0, com.amazon.slate.browser.startpage.recycler.PresenterRecycler a1) {}
}
