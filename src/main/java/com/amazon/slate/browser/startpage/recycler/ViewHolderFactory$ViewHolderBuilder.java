package com.amazon.slate.browser.startpage.recycler;

import android.view.View;

/** Defines how views should be created by our recycler view implementation. */
public interface ViewHolderFactory$ViewHolderBuilder {
    /**
     * Returns a ViewHolder initialized with a view that follows the built type.
     *
     * @param inflatedView the inflated view to use as root for the built {@link
     *                     RecyclablePresenter$ViewHolder}.
     * @return a non-null ViewHolder instance.
     */
    RecyclablePresenter$ViewHolder build(View inflatedView);
}
