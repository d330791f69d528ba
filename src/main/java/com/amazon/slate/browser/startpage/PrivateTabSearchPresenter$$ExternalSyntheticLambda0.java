// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;

public class PrivateTabSearchPresenter$$ExternalSyntheticLambda0 implements com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder {
    public PrivateTabSearchPresenter$$ExternalSyntheticLambda0() {}
    public PrivateTabSearchPresenter$$ExternalSyntheticLambda0(com.amazon.slate.browser.startpage.TablessStartPage a0, com.amazon.slate.browser.startpage.StartPageMetricReporter a1, com.amazon.slate.browser.startpage.home.SecondarySearchBarStylist a2) {}
    @Override
    public RecyclablePresenter$ViewHolder build(android.view.View a0) {return null;}
}
