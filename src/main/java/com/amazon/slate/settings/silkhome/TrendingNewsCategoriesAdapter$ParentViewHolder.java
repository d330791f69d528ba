package com.amazon.slate.settings.silkhome;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView$ViewHolder;

import gen.base_module.R$id;

/**
 * Holds only the title of a category group header; it has no button.
 */
public final class TrendingNewsCategoriesAdapter$ParentViewHolder extends RecyclerView$ViewHolder {
    public final TextView mCategoryNameText;

    public TrendingNewsCategoriesAdapter$ParentViewHolder(View view) {
        super(view);
        mCategoryNameText = view.findViewById(R$id.parent_category_name);
    }
}
