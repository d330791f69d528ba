/*
 * Keeps the title view of a parent category row so binding can set its text without searching the
 * layout again.
 */
package com.amazon.slate.settings.silkhome;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gen.base_module.R;

public final class TrendingNewsCategoriesAdapter$ParentViewHolder extends RecyclerView.ViewHolder {
    public final TextView mCategoryNameText;

    public TrendingNewsCategoriesAdapter$ParentViewHolder(View view) {
        super(view);
        mCategoryNameText = view.findViewById(R.id.parent_category_name);
    }
}
