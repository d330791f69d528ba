package com.amazon.slate.browser.startpage.bookmarks;

import android.view.View;
import android.widget.PopupMenu;

import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;

/**
 * mCurrentViewHolder is assigned from outside this class. onBind and onUnbind do nothing to the
 * view while it is null.
 */
public abstract class ItemViewState$Binder {
    // Parent ItemViewState entity whose view state this binder presents.
    public final ItemViewState mViewState;
    // Facilities acting on UI
    public final StartPageUtilsDelegate mUtils;
    // Which ViewHolder the parent is currently being displayed in. null when parent is unbound.
    public ItemViewHolder mCurrentViewHolder;

    public ItemViewState$Binder(final ItemViewState viewState, final StartPageUtilsDelegate utils) {
        mViewState = viewState;
        mUtils = utils;
    }

    public abstract void onBind();
    public abstract void onUnbind();
    /**
     * Returns true when the long click was handled. Bookmarks return true and folders return
     * false.
     */
    public abstract boolean onLongClick(final View view);
    public abstract void onClick(final View view);
    public abstract void prepareMenu(PopupMenu menu);
}
