package com.amazon.components.collections.category;

public class CategoryRequestHandler$$ExternalSyntheticLambda8 implements java.util.function.Consumer {
    public CategoryRequestHandler$$ExternalSyntheticLambda8() {}
    public CategoryRequestHandler$$ExternalSyntheticLambda8(com.amazon.components.collections.model.CollectablePage a0, java.lang.Exception a1, int a2) {}
    @Override
    public void accept(java.lang.Object a0) {}
}
