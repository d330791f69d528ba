package com.amazon.slate.settings.silkhome;

public class CategoryRow$ChildCategoryRow {
    public java.lang.CharSequence mTitle;
    public boolean mIsPreferedCategory;
}
