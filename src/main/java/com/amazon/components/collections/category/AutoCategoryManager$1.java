package com.amazon.components.collections.category;

public class AutoCategoryManager$1 {
    public void onFailure(java.lang.String a0) {}
    public int $r8$classId;
    public java.lang.Object this$0;
    public java.lang.Object val$collectablePage;
    public java.lang.Object val$responseCallback;
    public AutoCategoryManager$1() {}
    public AutoCategoryManager$1(com.amazon.components.collections.category.AutoCategoryManager a0, com.amazon.components.collections.model.CollectablePage a1, com.amazon.components.collections.category.AutoCategoryManager$CategoryResponseCallback a2, int a3) {}
}
