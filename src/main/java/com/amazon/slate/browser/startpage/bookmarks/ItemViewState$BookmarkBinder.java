/*
 * Shows a non-folder bookmark in an ItemViewHolder: its host goes in the description, and it gets
 * an icon, a long-press menu and a click that loads its URL and emits a metric. The icon is
 * fetched asynchronously through the large icon bridge on the first bind that has no cached icon.
 * onLargeIconAvailable then builds either a generated fallback or a scaled, rounded drawable from
 * the result. It caches that drawable in mIcon and applies it to whichever holder is bound at that
 * moment. Later binds reuse mIcon instead of fetching again.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.bookmark.BookmarkItem;
import com.amazon.slate.browser.bookmark.FavoritesModel;
import com.amazon.slate.browser.startpage.LargeIconWrapper;
import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;

import gen.base_module.R;

import org.chromium.components.favicon.LargeIconBridge;
import org.chromium.components.favicon.LargeIconBridge$LargeIconCallback;

public final class ItemViewState$BookmarkBinder extends ItemViewState$Binder
        implements LargeIconBridge$LargeIconCallback {
    // Optimization: Cache the icon and the resources.
    public Drawable mIcon;
    /**
     * Besides building drawables, a non-null value marks that a fetch has already been requested,
     * so onBind starts at most one fetch per binder.
     */
    public Resources mResources;
    /**
     * Supplies the bridge, icon generator, sizes and corner radius used to fetch and shape the
     * icon.
     */
    public final LargeIconWrapper mLargeIconWrapper;

    public ItemViewState$BookmarkBinder(final ItemViewState viewState,
            final StartPageUtilsDelegate utils, final LargeIconWrapper largeIconWrapper) {
        super(viewState, utils);
        mLargeIconWrapper = largeIconWrapper;
    }

    @Override
    public final void onBind() {
        if (mCurrentViewHolder != null) {
            mCurrentViewHolder.mDesc.setText(mViewState.mHost);
        }
        // With no holder there is nowhere to show an icon, so no fetch is started either.
        if (mCurrentViewHolder == null) {
            return;
        }
        final AppCompatImageView icon = mCurrentViewHolder.mIcon;
        if (mIcon != null) {
            icon.setImageDrawable(mIcon);
        } else if (mResources == null) {
            mResources = icon.getContext().getResources();
            final String url = mViewState.mItem.mUrl;
            // Kickoff asynchronous fetch of large icon image data
            final LargeIconBridge largeIconBridge = mLargeIconWrapper.mLargeIconBridge;
            if (largeIconBridge != null) {
                // The result arrives through onLargeIconAvailable, because this binder is passed
                // as the callback.
                largeIconBridge.getLargeIconForStringUrl(url, mLargeIconWrapper.mMinIconSize, this);
            }
        }
    }

    @Override
    public final void onUnbind() {
        if (mCurrentViewHolder != null) {
            // Clears the image so a recycled holder does not keep showing this bookmark's icon;
            // mIcon stays cached for the next bind.
            mCurrentViewHolder.mIcon.setImageDrawable(null);
        }
    }

    @Override
    public final void prepareMenu(PopupMenu menu) {
        // Find the item for 'Move to Favorites' and change its visibility
        MenuItem item = menu.getMenu().findItem(R.id.move_to_favorites);

        // Folders, and bookmarks already in the favorites folder, cannot be moved to favorites.
        final BookmarksViewPolicy policy = mViewState.mPolicy;
        final BookmarkItem bookmark = mViewState.mItem;
        boolean showMoveToFavorites = false;
        if (!bookmark.mIsFolder) {
            final FavoritesModel favoritesModel = policy.mFavoritesModel;
            final BookmarkId parentId = bookmark.mParentId;
            // A bookmark is hidden from this action only when its parent is known, the pinned
            // sites provider is ready and the parent equals the favorites folder id; any of the
            // first two failing shows the item.
            showMoveToFavorites = parentId == null
                    || !favoritesModel.mPinnedSitesProvider.isReadyToUse()
                    || !parentId.equals(favoritesModel.mFolderId);
        }
        item.setVisible(showMoveToFavorites);
    }

    @Override
    public final boolean onLongClick(final View view) {
        final String bookmarkUrl = mViewState.mItem.mUrl;
        final BookmarkId bookmarkId = mViewState.mItem.mId;
        final PopupMenu menu = mUtils.showLongPressMenu(view, bookmarkUrl, bookmarkId);
        // For imported cloud bookmarks, the remove and add bookmark entries are dropped from the
        // menu that the utilities just showed.
        if (mViewState.isAnImportedCloudBookmark()) {
            menu.getMenu().removeItem(R.id.remove_bookmark);
            menu.getMenu().removeItem(R.id.add_bookmark);
        }
        // Returning true consumes the long click.
        return true;
    }

    @Override
    public final void onClick(final View view) {
        final String url = mViewState.mItem.mUrl;
        mUtils.loadUrl(url);
        // Imported cloud bookmarks report through the shared reporter; other bookmarks count as a
        // Start Page bookmark click.
        if (mViewState.isAnImportedCloudBookmark()) {
            ItemViewState.METRIC_REPORTER.emitMetric(
                    1, "ImportedCloudBookmarks.NonFolder.Click");
        } else {
            SlateNativeStartPage.emitMetricCount(1, "BookmarksClicks_item");
        }
    }

    @Override
    public final void onLargeIconAvailable(final Bitmap bitmap, final int fallbackColor,
            final boolean isFallbackColorDefault, final int iconType) {
        // Without a large icon, a generated icon is shown instead.
        if (bitmap == null) {
            // The generator's background is set to the supplied fallback color before the URL icon
            // is generated from it.
            mLargeIconWrapper.mIconGenerator.setBackgroundColor(fallbackColor);
            Bitmap fallbackIcon = mLargeIconWrapper.mIconGenerator
                    .generateIconForUrl(mViewState.mItem.mUrl, false);
            // The drawable can only be created once resources are known from binding
            if (mResources != null && fallbackIcon != null) {
                mIcon = new BitmapDrawable(mResources, fallbackIcon);
            }
        } else if (mResources != null) {
            final int size = mLargeIconWrapper.mDisplayedIconSize;
            // Scales to a square of the displayed size, with filtering off.
            final Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, size, size, false);

            // converting it into drawable with rounded corners
            final RoundedBitmapDrawable rbd21 =
                    RoundedBitmapDrawableFactory.create(mResources, bitmap1);
            rbd21.setCornerRadius(mLargeIconWrapper.mCornerRadius);
            mIcon = rbd21;
        } else { // Not bound yet, so there is nothing to show the icon in
            // Nothing is cached here, and mIcon keeps its previous value.
            return;
        }
        // If no holder is bound now, the cached mIcon is applied by the next onBind instead.
        if (mCurrentViewHolder != null) {
            mCurrentViewHolder.mIcon.setImageDrawable(mIcon);
        }
    }
}
