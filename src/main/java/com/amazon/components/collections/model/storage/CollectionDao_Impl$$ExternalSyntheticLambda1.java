package com.amazon.components.collections.model.storage;

public class CollectionDao_Impl$$ExternalSyntheticLambda1 {
    public CollectionDao_Impl$$ExternalSyntheticLambda1() {}
    public CollectionDao_Impl$$ExternalSyntheticLambda1(int a0, int a1) {}
}
