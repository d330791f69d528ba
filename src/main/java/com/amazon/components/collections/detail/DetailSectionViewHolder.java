/*
 * Holds one section row's views and sets up its nested grid once, at creation, with spacing, the
 * shared view pool, 3 columns in portrait and 4 in landscape, a span lookup, the page adapter and
 * an orientation listener. The adapter is kept here so each bind can feed it new data while the
 * grid keeps this setup.
 */
package com.amazon.components.collections.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.components.collections.gallery.CollectionsGridView;
import com.amazon.components.collections.gallery.CollectionsGridSpanSizeLookup;

import gen.base_module.R;

import java.util.Optional;

public final class DetailSectionViewHolder extends RecyclerView.ViewHolder {
    public final TextView mTitle;
    public final ImageView mMenuButton;
    public final CollectablePageViewAdapter mCollectablePageViewAdapter;

    public DetailSectionViewHolder(@NonNull View view,
            @NonNull CollectablePageViewAdapter gridViewAdapter,
            RecyclerView.RecycledViewPool recycledViewPool) {
        super(view);
        mTitle = (TextView) view.findViewById(R.id.detail_section_title);
        mMenuButton = (ImageView) view.findViewById(R.id.detail_section_menu);
        CollectionsGridView gridView = (CollectionsGridView) view
                .findViewById(R.id.detail_section_recycler);

        mCollectablePageViewAdapter = gridViewAdapter;
        // If the layout has no grid view, the adapter is kept but never attached.
        if (gridView != null) {
            gridView.initialize(
                    16,
                    16
            );
            gridView.setRecycledViewPool(recycledViewPool);
            gridView.mNumColumnsInPortrait = 3;
            gridView.mNumColumnsInLandscape = 4;
            // The column counts must be set before this call so the current orientation picks the
            // right one.
            gridView.resizeColumnsForOrientation(gridView.getContext().getResources().getConfiguration().orientation);
            gridView.mFooterPositionLookup = Optional.of(new FooterPositionLookup(this));
            // The span lookup is installed only when the grid already has a layout manager.
            if (gridView.mLayoutManager != null) {
                gridView.mLayoutManager.setSpanSizeLookup(new CollectionsGridSpanSizeLookup(gridView));
            }
            gridView.setAdapter(gridViewAdapter);
            // The page adapter is also the grid's orientation-change listener.
            gridView.mOrientationChangeListener = gridViewAdapter;
            // With no item animator, grid changes appear at once without animation.
            gridView.setItemAnimator(null);
        }
    }
}
