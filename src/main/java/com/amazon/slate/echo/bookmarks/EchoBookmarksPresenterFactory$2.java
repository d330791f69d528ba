/*
 * Describes the bookmark row type: the bookmark layout, not full width, built by the same holder
 * builder class as the header but with index 1. It keeps a reference to the presenter factory that
 * created it.
 */
package com.amazon.slate.echo.bookmarks;

import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewTypeDescriptor;

public final class EchoBookmarksPresenterFactory$2 implements ViewHolderFactory$ViewTypeDescriptor {
    /**
     * getHolderBuilder passes this descriptor, not the factory, to the builder.
     */
    public final EchoBookmarksPresenterFactory factory;

    public EchoBookmarksPresenterFactory$2(EchoBookmarksPresenterFactory echoBookmarksPresenterFactory) {
        this.factory = echoBookmarksPresenterFactory;
    }

    @Override

    public final EchoBookmarksPresenterFactory$1$HolderBuilder getHolderBuilder() {
        return new EchoBookmarksPresenterFactory$1$HolderBuilder(
                this, 1);
    }

    @Override
    public final int getViewType() {
        return gen.base_module.R.layout.echo_bookmark;
    }

    @Override

    public final boolean isFullWidth() {
        // Not full width, unlike the header row.
        return false;
    }
}
