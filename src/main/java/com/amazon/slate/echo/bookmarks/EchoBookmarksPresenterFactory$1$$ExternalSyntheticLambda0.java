package com.amazon.slate.echo.bookmarks;

import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewTypeDescriptor;

/**
 * Pairs a view type descriptor with a classId that says which one built it: 0 for $1, 1 for $2.
 */
public final class EchoBookmarksPresenterFactory$1$$ExternalSyntheticLambda0 {
    public final int classId;
    public final ViewHolderFactory$ViewTypeDescriptor descriptor;

    public EchoBookmarksPresenterFactory$1$$ExternalSyntheticLambda0(
            ViewHolderFactory$ViewTypeDescriptor descriptor, int classId) {
        this.classId = classId;
        this.descriptor = descriptor;
    }

}
