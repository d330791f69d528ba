package com.amazon.slate.browser.startpage.bookmarks;

import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.bookmark.BookmarkItem;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;

import gen.base_module.R;

/**
 * A ViewHolder that can draw itself in a "bulk select" mode after being bound to a bookmark item.
 */
public final class ItemViewHolder extends RecyclablePresenter$ViewHolder {
    /**
     * The layout resource id doubles as the view type, so bookmark rows and folder rows are never
     * recycled into each other's holders.
     */
    public static final int BOOKMARK_VIEW_TYPE = R.layout.regular_bookmark_item;
    public static final int FOLDER_VIEW_TYPE = R.layout.regular_bookmark_folder;

    public final View mIconArea;
    public final AppCompatImageView mIcon;
    public final View mChecked;
    public final View mUnchecked;
    public final TextView mTitle;
    public final TextView mDesc;
    public final AppCompatImageView mMenuButton;

    /**
     * Null while unbound. Every listener reads it once into a local and returns early on null, so
     * taps on an unbound row do nothing.
     */
    public ItemViewState mCurrentState;

    public ItemViewHolder(View v, BookmarkMenuBuilder menuBuilder) {
        super(v);

        mIconArea = v.findViewById(R.id.icon_area);
        mIcon = v.findViewById(R.id.icon);
        mChecked = v.findViewById(R.id.checked);
        mUnchecked = v.findViewById(R.id.unchecked);
        mTitle = v.findViewById(R.id.title);
        mDesc = v.findViewById(R.id.desc);
        mMenuButton = v.findViewById(R.id.menu_button);

        // Click behavior on title and desc, but not on the menu or icon buttons.
        v.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ItemViewState currentState = mCurrentState;
                        if (currentState == null) {
                            return;
                        }

                        // If bulk mode is already enabled, clicking anywhere in the row toggles the checkbox.
                        ItemViewState$Binder binder = currentState.mBinder;
                        if (binder.mViewState.mBulkModeHandler.mIsEnabled) {
                            // Toggles through the binder's current holder rather than this one,
                            // and does nothing if the binder has none.
                            ItemViewHolder currentViewHolder = binder.mCurrentViewHolder;
                            if (currentViewHolder != null) {
                                currentViewHolder.toggleBulkState();
                            }
                        } else {
                            binder.onClick(v);
                        }
                    }
                });
        v.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ItemViewState currentState = mCurrentState;
                        if (currentState == null) {
                            return false;
                        }

                        // Long clicks are handled by the binder only outside bulk mode.
                        if (currentState.mBinder.mViewState.mBulkModeHandler.mIsEnabled) {
                            // Returning false leaves the long press unconsumed while bulk mode is
                            // on.
                            return false;
                        }

                        return currentState.mBinder.onLongClick(v);
                    }
                });
        mMenuButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ItemViewState currentState = mCurrentState;
                        if (currentState == null) {
                            return;
                        }

                        // Pops up the overflow menu when not in bulk mode and editing is allowed.
                        ItemViewState viewState = currentState.mBinder.mViewState;
                        if (!viewState.mBulkModeHandler.mIsEnabled && viewState.mShouldShowEditMenu) {
                            BookmarkItem item = viewState.mItem;
                            // A fresh menu is built on every tap, anchored to the menu button.
                            PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
                            popupMenu.inflate(R.menu.bookmark_overflow_menu);
                            popupMenu.setOnMenuItemClickListener(
                                    new BookmarkMenuItemClickListener(menuBuilder, item));
                            // Must come after inflate, so the menu items already exist for the
                            // binder to adjust, and before show.
                            currentState.mBinder.prepareMenu(popupMenu);
                            popupMenu.show();
                        }
                    }
                });
        // Clicking the icon area toggles the bookmark's selection.
        mIconArea.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // There is no bulk-mode check here. The icon area is clickable only while
                        // the bound state is bulk selectable, and toggleBulkState ignores a null
                        // state.
                        toggleBulkState();
                    }
                });
    }

    @Override
    public void cleanUp() {
        if (mCurrentState == null) {
            return;
        }

        // On unbind from a view, detach this holder from the current state.
        ItemViewState$Binder binder = mCurrentState.mBinder;
        // The binder is notified while its link to this holder is still set, and the link is
        // cleared afterwards.
        binder.onUnbind();
        binder.mCurrentViewHolder = null;
        mCurrentState = null;

        // Restore the default icon and menu button visibility.
        mMenuButton.setVisibility(View.VISIBLE);
        mIcon.setVisibility(View.VISIBLE);
        mUnchecked.setVisibility(View.GONE);

        // Runs after mCurrentState is cleared, so the icon area also loses its description and
        // stops being focusable and clickable.
        setBulkModeStateUI(/* isChecked= */ false);
    }

    public void setBulkModeStateUI(boolean isChecked) {
        mChecked.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        setBulkSelectButtonContentDescription(mCurrentState, mIconArea, isChecked);
        itemView.setBackgroundColor(
                itemView
                        .getContext()
                        .getColor(isChecked ? R.color.startpage_selector_color : R.color.startpage_pageview));
    }

    /**
     * Set the content description of the icon-area. Used to distinguish whether a selected bookmark will
     * be selected or deselected when clicking the icon area.
     */
    public void setBulkSelectButtonContentDescription(
            ItemViewState currentState, View iconArea, boolean isChecked) {
        // A null state means the holder is unbound, as after cleanUp.
        if (currentState == null || !currentState.mIsBulkSelectable) {
            iconArea.setContentDescription(null);
            iconArea.setFocusable(false);
            iconArea.setClickable(false);
        } else {
            // The label names the action a tap would take. A checked item announces unselect and
            // an unchecked one announces select, with the bookmark title as the format argument.
            iconArea.setContentDescription(
                    itemView
                            .getContext()
                            .getString(
                                    isChecked ? R.string.bulk_mode_unselect_bookmark : R.string.bulk_mode_select_bookmark,
                                    currentState.mItem.mTitle));
            iconArea.setFocusable(true);
            iconArea.setClickable(true);
        }
    }

    public void toggleBulkState() {
        ItemViewState currentState = mCurrentState;
        if (currentState == null) {
            return;
        }
        BulkModeHandler bulkModeHandler = currentState.mBulkModeHandler;
        if (currentState.mIsBulkSelectable) {
            if (currentState.mIsSelected) {
                // Deselect the bookmark, leaving bulk mode when nothing stays selected.
                if (currentState.mIsSelected) {
                    currentState.mIsSelected = false;
                    BookmarkId bookmarkId = currentState.mItem.mId;
                    bulkModeHandler.mSelectedBookmarks.remove(bookmarkId);
                    // Observers hear onBulkStateChanged only when bulk mode actually switches.
                    // Removing the last selection, for example going from 1 to 0, turns it off.
                    // notifySizeChange fires on every toggle.
                    if (bulkModeHandler.mSelectedBookmarks.size() == 0 && bulkModeHandler.mIsEnabled) {
                        bulkModeHandler.mIsEnabled = false;
                        for (BulkModeHandler$Observer observer : bulkModeHandler.mObservers) {
                            observer.onBulkStateChanged();
                        }
                    }
                    bulkModeHandler.notifySizeChange();
                }
            } else {
                // Add the bookmark as selected, entering bulk mode if needed.
                if (!currentState.mIsSelected) {
                    currentState.mIsSelected = true;
                    BookmarkId bookmarkId = currentState.mItem.mId;
                    bulkModeHandler.mSelectedBookmarks.add(bookmarkId);

                    // The first selection, for example going from 0 to 1, turns bulk mode on.
                    if (!bulkModeHandler.mIsEnabled) {
                        bulkModeHandler.mIsEnabled = true;
                        for (BulkModeHandler$Observer observer : bulkModeHandler.mObservers) {
                            observer.onBulkStateChanged();
                        }
                    }
                    bulkModeHandler.notifySizeChange();
                }
            }
        }
        // Also runs for items that are not selectable; in that case it returns without touching
        // any view.
        updateBulkModeStateUI();
    }

    /**
     * Update the icon button and icon views, as well as the item-view background, whenever bulk-mode
     * toggles on/off, but only if this is a bulk-selectable item.
     */
    public void updateBulkModeStateUI() {
        ItemViewState currentState = mCurrentState;
        if (currentState == null || !currentState.mIsBulkSelectable) {
            return;
        }
        if (mCurrentState.mBulkModeHandler.mIsEnabled) {
            // In bulk mode the menu button is hidden and the icon is replaced by the checkbox.
            mMenuButton.setVisibility(View.INVISIBLE);
            mIcon.setVisibility(View.GONE);
            mUnchecked.setVisibility(View.VISIBLE);
            setBulkModeStateUI(mCurrentState == null ? false : mCurrentState.mIsSelected);
        } else {
            // Outside bulk mode, restore the default icon and menu button.
            mMenuButton.setVisibility(View.VISIBLE);
            mIcon.setVisibility(View.VISIBLE);
            mUnchecked.setVisibility(View.GONE);

            setBulkModeStateUI(false);
        }
    }
}
