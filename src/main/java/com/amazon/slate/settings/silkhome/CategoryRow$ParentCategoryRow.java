// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.settings.silkhome;

public class CategoryRow$ParentCategoryRow {
    public CategoryRow$ParentCategoryRow() {}
    public CategoryRow$ParentCategoryRow(java.lang.String a0) {}
}
