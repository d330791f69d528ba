// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.bookmarks;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;

public class CloudBookmarksPresenter$$ExternalSyntheticLambda0 implements com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder {
    public CloudBookmarksPresenter$$ExternalSyntheticLambda0() {}
    public CloudBookmarksPresenter$$ExternalSyntheticLambda0(int a0) {}
    @Override
    public RecyclablePresenter$ViewHolder build(android.view.View a0) {return null;}
}
