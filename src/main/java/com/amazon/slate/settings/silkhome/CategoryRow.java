// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.settings.silkhome;

public class CategoryRow extends com.amazon.slate.settings.silkhome.CategoryRow$ChildCategoryRow {
    public int getViewType() {return 0;}
    public java.lang.String mTitle;
}
