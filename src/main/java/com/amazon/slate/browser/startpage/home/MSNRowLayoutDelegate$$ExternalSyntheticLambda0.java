// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.home;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;

public class MSNRowLayoutDelegate$$ExternalSyntheticLambda0 implements com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder {
    @Override
    public RecyclablePresenter$ViewHolder build(android.view.View a0) {return null;}
}
