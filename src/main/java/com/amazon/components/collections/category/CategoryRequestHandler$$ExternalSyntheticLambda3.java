package com.amazon.components.collections.category;

public class CategoryRequestHandler$$ExternalSyntheticLambda3 implements java.util.function.Consumer {
    public CategoryRequestHandler$$ExternalSyntheticLambda3() {}
    public CategoryRequestHandler$$ExternalSyntheticLambda3(org.json.JSONException a0, int a1) {}
    @Override
    public void accept(java.lang.Object a0) {}
}
