package com.amazon.components.collections.model.storage;

public class CollectionPageDao_Impl$$ExternalSyntheticLambda4 {
    public CollectionPageDao_Impl$$ExternalSyntheticLambda4() {}
    public CollectionPageDao_Impl$$ExternalSyntheticLambda4(int a0) {}
}
