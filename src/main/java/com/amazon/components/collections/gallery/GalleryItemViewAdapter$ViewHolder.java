/*
 * Base holder shared by both card kinds that the adapter creates. It finds the title, image and
 * card views by id in the inflated layout. It also keeps the image manager and image resolver that
 * onCreateViewHolder passes in. A view whose id is absent from a layout is left null by
 * findViewById.
 */
package com.amazon.components.collections.gallery;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.components.collections.utils.PicassoImageManager;

import gen.base_module.R;

/**
 * Parent holder for gallery item cards and the "new collection" card.
 */
public abstract class GalleryItemViewAdapter$ViewHolder extends RecyclerView.ViewHolder {
    /**
     * onCreateViewHolder passes the same shared instance to every holder, so this is never a
     * per-card manager.
     */
    public final PicassoImageManager mPicassoImageManager;
    public final TextView mCategoryTitle;
    public final ImageView mGalleryImage;
    public final View mGalleryItemCardView;
    public final GalleryImageResolver mGalleryImageResolver;

    public GalleryItemViewAdapter$ViewHolder(@NonNull View itemView,
            PicassoImageManager picassoImageManager, GalleryImageResolver galleryImageResolver) {
        super(itemView);
        mCategoryTitle = itemView.findViewById(R.id.category_title);
        mGalleryImage = itemView.findViewById(R.id.gallery_image);
        mGalleryItemCardView = itemView.findViewById(R.id.gallery_item_card_view);
        mPicassoImageManager = picassoImageManager;
        mGalleryImageResolver = galleryImageResolver;
    }
}
