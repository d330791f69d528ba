package com.amazon.components.collections.category;

public class CategoryRequestHandler$$ExternalSyntheticLambda0 implements java.util.function.Consumer {
    public CategoryRequestHandler$$ExternalSyntheticLambda0() {}
    public CategoryRequestHandler$$ExternalSyntheticLambda0(int a0, java.lang.Object a1) {}
    @Override
    public void accept(java.lang.Object a0) {}
}
