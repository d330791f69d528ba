package com.amazon.slate.settings.silkhome;

public class CategoryRow$ParentCategoryRow {
    public CategoryRow$ParentCategoryRow() {}
    public CategoryRow$ParentCategoryRow(java.lang.String a0) {}
}
