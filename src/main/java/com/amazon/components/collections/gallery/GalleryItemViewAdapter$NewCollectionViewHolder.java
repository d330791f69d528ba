package com.amazon.components.collections.gallery;

import android.view.View;

import androidx.annotation.NonNull;

import com.amazon.components.collections.utils.PicassoImageManager;

/**
 * View holder for the gallery card item at the end of the gallery.
 * This item is used to create and add a new collection to the gallery.
 */
public final class GalleryItemViewAdapter$NewCollectionViewHolder
        extends GalleryItemViewAdapter$ViewHolder {
    /**
     * Adds no views of its own. Binding sets only the shared image and the card's click listener.
     */
    public GalleryItemViewAdapter$NewCollectionViewHolder(
            @NonNull View itemView, PicassoImageManager collectionsImageManager,
            GalleryImageResolver galleryImageResolver) {
        super(itemView, collectionsImageManager, galleryImageResolver);
    }
}
