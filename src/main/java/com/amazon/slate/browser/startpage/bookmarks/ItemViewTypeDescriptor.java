/*
 * Supplies the view-holder factory with one bookmark-row view type: it picks a layout from the
 * kind, reports the row as full width, and hands back a builder that wraps each inflated view in
 * an ItemViewHolder.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import android.app.Activity;

import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewTypeDescriptor;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;

/**
 * Describes a full-width view type used to display a bookmark (kind 0) or a folder (any other kind).
 *
 * <p>Create one per distinct view type and view-holder
 */
public final class ItemViewTypeDescriptor implements ViewHolderFactory$ViewTypeDescriptor {

    private final Activity activity;
    private final StartPageUtilsDelegate utilsDelegate;
    /**
     * Decides the layout only; the holder class is the same for both kinds.
     */
    private final int kind;

    public ItemViewTypeDescriptor(
            Activity activity, StartPageUtilsDelegate utilsDelegate, int kind) {
        this.activity = activity;
        this.utilsDelegate = utilsDelegate;
        this.kind = kind;
    }

    @Override
    public int getViewType() {
        // The layout resource id doubles as the view type, so kind 3 yields the folder layout.
        return kind == 0 ? ItemViewHolder.BOOKMARK_VIEW_TYPE : ItemViewHolder.FOLDER_VIEW_TYPE;
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }

    @Override
    public ViewHolderFactory$ViewHolderBuilder getHolderBuilder() {
        // Each new holder gets its own BookmarkMenuBuilder, built from the shared activity and
        // delegate.
        return view -> new ItemViewHolder(view, new BookmarkMenuBuilder(activity, utilsDelegate));
    }
}
