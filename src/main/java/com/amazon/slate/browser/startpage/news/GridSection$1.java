// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.news;

import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;

public class GridSection$1 implements com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewTypeDescriptor {
    @Override
    public ViewHolderFactory$ViewHolderBuilder getHolderBuilder() {return null;}
    @Override
    public boolean isFullWidth() {return false;}
    @Override
    public int getViewType() {return 0;}
}
