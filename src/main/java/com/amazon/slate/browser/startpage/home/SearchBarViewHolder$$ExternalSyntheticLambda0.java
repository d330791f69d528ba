// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.home;

public class SearchBarViewHolder$$ExternalSyntheticLambda0 implements android.view.View.OnFocusChangeListener {
    public SearchBarViewHolder$$ExternalSyntheticLambda0() {}
    public SearchBarViewHolder$$ExternalSyntheticLambda0(com.amazon.slate.browser.startpage.home.SearchBarViewHolder a0) {}
    @Override
    public void onFocusChange(android.view.View a0, boolean a1) {}
}
