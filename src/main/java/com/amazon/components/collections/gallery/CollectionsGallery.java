/*
 * Wraps an inflated gallery container view. The constructor looks up the grid and the settings
 * button by id, configures the grid's margins and column counts, and builds an overflow popup menu
 * anchored at the settings button. The adapter, presenter and click-handler fields are left null
 * by the constructor. CollectionsGallerySettingsClickListener reads mSettingsOverflowMenu and
 * mCollectionsGalleryPresenter when the menu is used.
 */
package com.amazon.components.collections.gallery;

import android.content.Context;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.amazon.slate.collections.SlateCollectionsDetailPresenter;
import com.amazon.slate.collections.SlateCollectionsGalleryPresenter;

import gen.base_module.R;

/**
 * Class representing the Collections view containing a collection gallery.
 */
public final class CollectionsGallery {
    public final Context mContext;
    public final CollectionsGridView mGrid;
    public final View mCollectionsGalleryContainer;
    public GalleryItemViewAdapter mGalleryItemViewAdapter;
    public SlateCollectionsGalleryPresenter mCollectionsGalleryPresenter;
    public final PopupMenu mSettingsOverflowMenu;
    public final MenuItem mDeleteAllCollectionsMenuItem;
    public final ImageView mSettingsButton;
    public SlateCollectionsDetailPresenter mGalleryItemClickHandler;

    public CollectionsGallery(View collectionsGalleryContainer) {
        mContext = collectionsGalleryContainer.getContext();
        mCollectionsGalleryContainer = collectionsGalleryContainer;
        CollectionsGridView collectionsGridView = (CollectionsGridView) mCollectionsGalleryContainer.findViewById(R.id.collections_gallery_recycler);
        mGrid = collectionsGridView;
        // Creates the grid's 3-column layout manager and its row decoration, with a 12dp vertical
        // margin between rows.
        collectionsGridView.initialize(12, 16);
        mGrid.mNumColumnsInPortrait = 4;
        mGrid.mNumColumnsInLandscape = 5;
        // Both column counts are set first because resizeColumnsForOrientation reads them.
        // Applying the current orientation then gives 4 columns in portrait and 5 in landscape.
        mGrid.resizeColumnsForOrientation(collectionsGridView.getContext().getResources().getConfiguration().orientation);
        TextView title = (TextView) collectionsGalleryContainer.findViewById(R.id.collections_toolbar_title);
        mSettingsButton = (ImageView) collectionsGalleryContainer.findViewById(R.id.collections_gallery_settings);
        // Gravity.END aligns the popup with the end edge of the settings button.
        PopupMenu popupMenu = new PopupMenu(mContext, mSettingsButton, Gravity.END);
        mSettingsOverflowMenu = popupMenu;
        popupMenu.inflate(R.menu.collections_gallery_toolbar_overflow_menu);
        PopupMenu popupMenu2 = mSettingsOverflowMenu;
        // Keeps a reference to the delete-all item found in the inflated menu.
        mDeleteAllCollectionsMenuItem = popupMenu2.getMenu().findItem(R.id.delete_all_collections_menu_item);
    }
}
