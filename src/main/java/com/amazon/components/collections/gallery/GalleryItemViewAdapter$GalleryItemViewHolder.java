/*
 * Holds the extra views and drawables that a regular collection card needs on top of the shared
 * base holder. These are the website-count label, the menu button, and two foreground drawables
 * that onBindViewHolder swaps to mark the current parent collection. Everything is looked up once
 * here, so binding only sets values.
 */
package com.amazon.components.collections.gallery;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.amazon.components.collections.utils.PicassoImageManager;

import gen.base_module.R;

/**
 * Layout for gallery card item in the gallery.
 */
public final class GalleryItemViewAdapter$GalleryItemViewHolder
        extends GalleryItemViewAdapter$ViewHolder {
    public final TextView mWebSitesCount;
    public final ImageView mMenuOption;
    public final Drawable mGalleryItemDefaultForeground;
    public final Drawable mGalleryItemHighlightForeground;

    public GalleryItemViewAdapter$GalleryItemViewHolder(@NonNull View view,
            PicassoImageManager picassoImageManager, GalleryImageResolver galleryImageResolver) {
        super(view, picassoImageManager, galleryImageResolver);
        mWebSitesCount = view.findViewById(R.id.websites_count);
        mMenuOption = view.findViewById(R.id.menu_btn);
        // Both foregrounds are loaded once per holder, so each bind can switch between them
        // without another resource lookup.
        mGalleryItemDefaultForeground = view.getResources().getDrawable(
                R.drawable.gallery_item_default_foreground);
        mGalleryItemHighlightForeground = view.getResources().getDrawable(
                R.drawable.gallery_item_highlight_foreground);
    }
}
