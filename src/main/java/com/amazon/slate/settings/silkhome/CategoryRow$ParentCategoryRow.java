package com.amazon.slate.settings.silkhome;

/** The header row of a parent category. */
public class CategoryRow$ParentCategoryRow extends CategoryRow {
    public CategoryRow$ParentCategoryRow(String title) {
        mTitle = title;
    }

    @Override
    public int getViewType() {
        return 1;
    }
}
