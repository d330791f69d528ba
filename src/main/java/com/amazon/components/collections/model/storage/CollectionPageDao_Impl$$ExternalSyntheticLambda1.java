package com.amazon.components.collections.model.storage;

public class CollectionPageDao_Impl$$ExternalSyntheticLambda1 {
    public CollectionPageDao_Impl$$ExternalSyntheticLambda1() {}
    public CollectionPageDao_Impl$$ExternalSyntheticLambda1(int a0, int a1) {}
}
