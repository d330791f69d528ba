/*
 * Describes the header row type to the view holder factory: the header layout, spanning the full
 * width, built by a holder builder created with index 0.
 */
package com.amazon.slate.echo.bookmarks;

import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewTypeDescriptor;

public final class EchoBookmarksPresenterFactory$1 implements ViewHolderFactory$ViewTypeDescriptor {
    @Override

    public final EchoBookmarksPresenterFactory$1$HolderBuilder getHolderBuilder() {
        // The second argument tells this descriptor's builder apart from the bookmark one, which
        // passes 1.
        return new EchoBookmarksPresenterFactory$1$HolderBuilder(this, 0);
    }

    @Override
    public final int getViewType() {
        return gen.base_module.R.layout.echo_bookmarks_header;
    }

    @Override

    public final boolean isFullWidth() {
        return true;
    }
}
