// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.components.collections.category;

public class CategoryRequestHandler$$ExternalSyntheticLambda5 implements java.util.function.Consumer {
    @Override
    public void accept(java.lang.Object a0) {}
}
