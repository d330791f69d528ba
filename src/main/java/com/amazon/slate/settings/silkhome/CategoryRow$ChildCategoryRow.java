// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.settings.silkhome;

public class CategoryRow$ChildCategoryRow {
    public java.lang.CharSequence mTitle;
    public boolean mIsPreferedCategory;
    public CategoryRow$ChildCategoryRow() {}
    public CategoryRow$ChildCategoryRow(long a0, java.lang.Object a1, boolean a2) {this.mIsPreferedCategory = a2;}
    public java.lang.Object mCategoryId;
}
