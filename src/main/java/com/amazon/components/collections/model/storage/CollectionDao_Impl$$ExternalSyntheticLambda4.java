package com.amazon.components.collections.model.storage;

public class CollectionDao_Impl$$ExternalSyntheticLambda4 {
    public CollectionDao_Impl$$ExternalSyntheticLambda4() {}
    public CollectionDao_Impl$$ExternalSyntheticLambda4(com.amazon.components.collections.model.storage.CollectionDao_Impl a0, com.amazon.components.collections.model.storage.CollectionEntity a1, int a2) {}
}
