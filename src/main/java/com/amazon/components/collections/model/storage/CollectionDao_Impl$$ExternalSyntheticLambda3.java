package com.amazon.components.collections.model.storage;

public class CollectionDao_Impl$$ExternalSyntheticLambda3 {
    public CollectionDao_Impl$$ExternalSyntheticLambda3() {}
    public CollectionDao_Impl$$ExternalSyntheticLambda3(int a0, java.lang.String a1) {}
}
