package com.amazon.slate.settings.silkhome;

/** A category the user can pick (preferred) or block, by its stored id. */
public class CategoryRow$ChildCategoryRow extends CategoryRow {
    public final long mCategoryId;
    public boolean mIsPreferedCategory;

    public CategoryRow$ChildCategoryRow(long categoryId, String title, boolean isPreferedCategory) {
        mCategoryId = categoryId;
        mTitle = title;
        mIsPreferedCategory = isPreferedCategory;
    }

    @Override
    public int getViewType() {
        return 2;
    }
}
