/*
 * Shows a bookmark folder in an ItemViewHolder, using the favorites icon for the favorites folder
 * and the generic folder icon otherwise. Its context menu has no link actions, and a long press is
 * left unhandled. A click asks the utilities delegate to switch the page state to that folder, and
 * reports a metric only for imported cloud folders.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import android.view.View;
import android.widget.PopupMenu;

import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;

import gen.base_module.R;

public final class ItemViewState$FolderBinder extends ItemViewState$Binder {
    public ItemViewState$FolderBinder(final ItemViewState viewState,
            final StartPageUtilsDelegate utils) {
        super(viewState, utils);
    }

    @Override
    public final void onBind() {
        if (mViewState.mShouldShowFolderAsAFavorite) {
            // The favorites folder gets the favorites icon instead of the folder icon.
            if (mCurrentViewHolder != null) {
                mCurrentViewHolder
                        .mIcon
                        .setImageResource(R.drawable.icon_favorites);
            }
        } else {
            if (mCurrentViewHolder != null) {
                mCurrentViewHolder.mIcon.setImageResource(R.drawable.bookmark_folder);
            }
        }
    }

    @Override
    public final void onUnbind() {
        if (mCurrentViewHolder == null) {
            return;
        }
        // Resets to the generic folder icon, so a holder reused after showing the favorites folder
        // does not carry that icon along.
        mCurrentViewHolder.mIcon.setImageResource(R.drawable.bookmark_folder);
    }

    @Override
    public final void prepareMenu(final PopupMenu menu) {
        // None of these actions apply to folders
        menu.getMenu().findItem(R.id.open_in_new_tab).setVisible(false);
        menu.getMenu().findItem(R.id.copy).setVisible(false);
        menu.getMenu().findItem(R.id.share).setVisible(false);
        menu.getMenu().findItem(R.id.move_to_favorites).setVisible(false);
    }

    @Override
    public final boolean onLongClick(final View view) {
        // Returns false, so the long click is not consumed and no menu is shown from here.
        return false;
    }

    @Override
    public final void onClick(final View view) {
        final BookmarkId id = mViewState.mItem.mId;
        // The state string has the form "folderId=<id>", so a folder whose underlying identifier
        // is 42 gives "folderId=42".
        final String folderId = "folderId=" + id.mUnderlyingIdentifier;
        mUtils.updateState(folderId);
        if (mViewState.isAnImportedCloudBookmark()) {
            ItemViewState.METRIC_REPORTER.emitMetric(
                    1, "ImportedCloudBookmarks.ChildFolder.Click");
        }
    }
}
