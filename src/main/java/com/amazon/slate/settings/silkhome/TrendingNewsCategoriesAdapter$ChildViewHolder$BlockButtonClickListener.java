/*
 * Toggles whether a child category row is preferred when its block button is tapped. It then hands
 * the row to a persistence task on the UI thread and rebinds the whole list, so the button caption
 * follows the new state.
 */
package com.amazon.slate.settings.silkhome;

import android.view.View;

import org.chromium.base.ThreadUtils;

public final class TrendingNewsCategoriesAdapter$ChildViewHolder$BlockButtonClickListener
        implements View.OnClickListener {
    public final TrendingNewsCategoriesAdapter$ChildViewHolder holder;

    public final CategoryChangeListener handler;

    public TrendingNewsCategoriesAdapter$ChildViewHolder$BlockButtonClickListener(
            TrendingNewsCategoriesAdapter$ChildViewHolder holder,
            CategoryChangeListener handler) {
        this.holder = holder;
        this.handler = handler;
    }

    /**
     * Invoked when a row's block button is clicked. Toggles whether the row's category is
     * preferred and refreshes the list.
     */
    @Override
    public final void onClick(View clickedButton) {
        CategoryRow$ChildCategoryRow mCategoryRow = holder.mCategoryRow;
        TrendingNewsCategorySettingsActivity activity = handler.activity;
        // Flipped before the task is built, so the task gets the row with its new value; rebinding
        // then picks the caption from this flag.
        mCategoryRow.mIsPreferedCategory ^= true;
        ThreadUtils.runOnUiThread(
                new PersistCategoryPreferenceTask(activity, mCategoryRow));
        activity.mTrendingCategoriesAdapter.notifyDataSetChanged();
        clickedButton.cancelPendingInputEvents();
    }
}
