/*
 * Resolves the favorites folder id from the shared pinned-sites provider, either at construction
 * if the provider is ready or on the first pinned change, and then stops observing.
 */
package com.amazon.slate.browser.bookmark;

import com.amazon.slate.mostvisited.PinnedSitesProvider;
import com.amazon.slate.mostvisited.PinnedSitesProvider$OnPinnedChangedObserver;

/** Favorites Model */
public final class FavoritesModel implements PinnedSitesProvider$OnPinnedChangedObserver {
    public final PinnedSitesProvider mPinnedSitesProvider;
    public BookmarkId mFolderId;

    public FavoritesModel() {
        mPinnedSitesProvider = PinnedSitesProvider.getInitializedProvider();
        mPinnedSitesProvider.mObservers.addObserver(this);
        if (mPinnedSitesProvider.isReadyToUse()) {
            onPinnedChanged();
        }
    }

    @Override
    public void onPinnedChanged() {
        mPinnedSitesProvider.mObservers.removeObserver(this);
        mFolderId = mPinnedSitesProvider.getFavoritesFolder();
    }

    /**
     * True only for the item whose id equals the resolved folder id while the provider is ready.
     * Null items or ids, or an unknown folder, give false.
     */
    public boolean isFavoritesFolder(final BookmarkItem item) {
        return item != null
                && item.mId != null
                && mPinnedSitesProvider.isReadyToUse()
                && item.mId.equals(mFolderId);
    }
}
