// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.home;

public class SearchBarViewHolder$$ExternalSyntheticLambda1 implements android.view.View.OnClickListener {
    public SearchBarViewHolder$$ExternalSyntheticLambda1() {}
    public SearchBarViewHolder$$ExternalSyntheticLambda1(com.amazon.slate.browser.startpage.home.SearchBarViewHolder a0) {}
    @Override
    public void onClick(android.view.View a0) {}
}
