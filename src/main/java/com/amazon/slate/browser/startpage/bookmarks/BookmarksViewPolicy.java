/*
 * Owns a FavoritesModel that is created fresh for each policy instance.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import com.amazon.slate.browser.bookmark.FavoritesModel;

public final class BookmarksViewPolicy {
    public final FavoritesModel mFavoritesModel;

    public BookmarksViewPolicy() {
        this.mFavoritesModel = new FavoritesModel();
    }
}
