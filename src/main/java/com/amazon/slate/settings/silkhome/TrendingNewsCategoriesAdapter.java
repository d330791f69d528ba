/*
 * Shows a flat list of category rows in which each row's getViewType decides its layout: 1 gives a
 * parent row with only a title, and 2 a child row with a title and a block button. Creation and
 * binding both branch on that value. The listener of every child holder uses the one handler
 * passed in.
 */
package com.amazon.slate.settings.silkhome;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gen.base_module.R;

import java.util.ArrayList;

public final class TrendingNewsCategoriesAdapter extends RecyclerView.Adapter {
    public final CategoryChangeListener mBlockClickHandler;

    public final ArrayList mSources;

    public TrendingNewsCategoriesAdapter(ArrayList sources,
            CategoryChangeListener blockClickHandler) {
        mSources = sources;
        mBlockClickHandler = blockClickHandler;
    }

    @Override
    public final int getItemCount() {
        return mSources.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Must return the same values onBindViewHolder checks, or a holder of the wrong kind would
        // be cast and fail.
        CategoryRow row = (CategoryRow) mSources.get(position);

        return row.getViewType();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryRow row = (CategoryRow) mSources.get(position);

        if (row.getViewType() == 2) {
            TrendingNewsCategoriesAdapter$ChildViewHolder childViewHolder =
                    (TrendingNewsCategoriesAdapter$ChildViewHolder) holder;
            CategoryRow$ChildCategoryRow childRow = (CategoryRow$ChildCategoryRow) row;

            TextView blockButton = childViewHolder.mBlockButton;

            // Stored so the holder's click listener toggles this row, not one bound earlier to the
            // recycled holder.
            childViewHolder.mCategoryRow = childRow;
            childViewHolder.mCategoryNameText.setText(childRow.mTitle);

            // The caption shows the action a tap would take: a row that is not preferred offers
            // unblock, and a preferred one offers block.
            if (!childRow.mIsPreferedCategory) {
                blockButton.setText(R.string.trending_news_settings_alert_dialog_unblock_button);
            } else {
                blockButton.setText(R.string.trending_news_block_source);
            }

        } else if (row.getViewType() == 1) {
            CategoryRow parentRow = row;
            TrendingNewsCategoriesAdapter$ParentViewHolder parentViewHolder =
                    (TrendingNewsCategoriesAdapter$ParentViewHolder) holder;

            String title = parentRow.mTitle;
            parentViewHolder.mCategoryNameText.setText(title);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 1 gets the child layout, while onBindViewHolder binds nothing for
        // types other than 1 and 2.
        if (viewType == 1) {
            View inflated = LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.trending_category_parent_row, parent, false);
            TrendingNewsCategoriesAdapter$ParentViewHolder parentViewHolder =
                    new TrendingNewsCategoriesAdapter$ParentViewHolder(inflated);
            return parentViewHolder;
        } else {
            View inflated = LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.trending_category_child_row, parent, false);
            TrendingNewsCategoriesAdapter$ChildViewHolder childViewHolder =
                    new TrendingNewsCategoriesAdapter$ChildViewHolder(inflated, mBlockClickHandler);
            return childViewHolder;
        }
    }
}
