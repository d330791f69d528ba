/*
 * Holds a child category row's name view and block button, and attaches one click listener to each
 * holder when it is created.
 */
package com.amazon.slate.settings.silkhome;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gen.base_module.R;

public final class TrendingNewsCategoriesAdapter$ChildViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set on each bind, so the listener, which keeps the holder rather than a row, acts on
     * whichever row is shown now; it is null before the first bind.
     */
    public CategoryRow$ChildCategoryRow mCategoryRow;

    public final TextView mCategoryNameText;

    public final Button mBlockButton;

    public TrendingNewsCategoriesAdapter$ChildViewHolder(View view,
            CategoryChangeListener blockClickHandler) {
        super(view);
        mCategoryNameText = view.findViewById(R.id.category_name);

        Button button = view.findViewById(R.id.block_button);
        mBlockButton = button;
        button.setOnClickListener(
                new TrendingNewsCategoriesAdapter$ChildViewHolder$BlockButtonClickListener(
                        this, blockClickHandler));
    }
}
