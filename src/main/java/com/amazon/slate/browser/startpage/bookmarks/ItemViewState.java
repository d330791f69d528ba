package com.amazon.slate.browser.startpage.bookmarks;

import android.util.Log;

import com.amazon.slate.browser.bookmark.BookmarkItem;
import com.amazon.slate.browser.startpage.LargeIconWrapper;
import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;
import com.amazon.slate.metrics.MetricReporter;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Display state for one bookmark or folder on the Start Page. Each instance adds itself to the
 * bulk mode handler's observers when constructed.
 */
public final class ItemViewState implements BulkModeHandler$Observer {
    /**
     * Reports metrics for the bookmarks surface of Start Page.
     **/
    public static final MetricReporter METRIC_REPORTER =
            MetricReporter.get(MetricReporter.DEFAULT_METRIC_NAME_BUILDER);

    // Models whichever bookmark or folder this ItemViewState represents.
    public BookmarkItem mItem;
    // Handles on user interaction with this bookmark or folder entity.
    public final ItemViewState$Binder mBinder;
    // Configuration and business logic for the Bookmarks surface.
    public final BookmarksViewPolicy mPolicy;
    // Mediates bulk modes state across the model & view layers.
    public final BulkModeHandler mBulkModeHandler;

    // Hostname portion parsed from the bookmark item's url, or empty if it cannot be parsed.
    public final String mHost;

    // Whether this ItemViewState is eligible for bulk mode.
    public final boolean mIsBulkSelectable;
    // Whether this ItemViewState is the favorites folder and should be displayed as such.
    public final boolean mShouldShowFolderAsAFavorite;
    // Whether this ItemViewState should show the edit menu.
    public final boolean mShouldShowEditMenu;
    // Whether this ItemViewState is currently selected in bulk mode.
    public boolean mIsSelected;

    public ItemViewState(final BookmarkItem item, final BulkModeHandler bulkModeHandler,
            final StartPageUtilsDelegate utils, final BookmarksViewPolicy policy,
            final LargeIconWrapper largeIconWrapper) {
        mItem = item;
        String host;
        // Parsing the hostname portion from a bookmark item's url
        try {
            // A malformed url leaves mHost empty instead of failing construction. A url that
            // parses but has no host also gives an empty string.
            host = new URL(mItem.mUrl).getHost();
        } catch (MalformedURLException e) {
            Log.w("cr_BulkModeHandler.Observer",
                    "Failed to create URL from string '" + mItem.mUrl + "'.", e);
            host = "";
        }
        mHost = host;
        // The binder type is fixed here by mIsFolder and does not change if mItem is later
        // reassigned.
        mBinder = item.mIsFolder ? new ItemViewState$FolderBinder(this, utils)
                                 : new ItemViewState$BookmarkBinder(this, utils, largeIconWrapper);
        mPolicy = policy;
        mBulkModeHandler = bulkModeHandler;
        // mBinder is assigned before registering because onBulkStateChanged reads it.
        mBulkModeHandler.mObservers.addObserver(this);
        // Neither the favorites folder nor imported bookmarks may be selected for bulk mode.
        mIsBulkSelectable = !mPolicy.mFavoritesModel.isFavoritesFolder(mItem)
                && !item.mId.isSyncableId();
        // Neither the favorites folder nor imported bookmarks may be edited.
        mShouldShowEditMenu = !mPolicy.mFavoritesModel.isFavoritesFolder(mItem)
                && !item.mId.isSyncableId();
        mShouldShowFolderAsAFavorite = item.mIsFolder
                && mPolicy.mFavoritesModel.isFavoritesFolder(mItem);
        if (item.mIsFolder && !mPolicy.mFavoritesModel.isFavoritesFolder(item)) {
            item.mId.isSyncableId();
        }
    }

    /**
     * Returns false when the item or its id is null. The constructor, by contrast, dereferences
     * item.mId without a check.
     */
    public final boolean isAnImportedCloudBookmark() {
        if (mItem != null && mItem.mId != null) {
            return mItem.mId.isSyncableId();
        }
        return false;
    }

    @Override
    public final void onBulkStateChanged() {
        // Deselect this item when bulk mode is closed.
        mIsSelected &= mBulkModeHandler.mIsEnabled;
        ItemViewHolder holder = mBinder.mCurrentViewHolder;
        // An unbound item only updates its state and skips the UI refresh.
        if (holder == null) {
            return;
        }
        holder.updateBulkModeStateUI();
    }
}
