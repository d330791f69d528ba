// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.bookmarks;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;

public class BulkModeTutorial$$ExternalSyntheticLambda0 implements com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder {
    @Override
    public RecyclablePresenter$ViewHolder build(android.view.View a0) {return null;}
}
