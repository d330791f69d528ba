package com.amazon.components.collections.model.storage;

public class CollectionPageDao_Impl$$ExternalSyntheticLambda5 {
    public CollectionPageDao_Impl$$ExternalSyntheticLambda5() {}
    public CollectionPageDao_Impl$$ExternalSyntheticLambda5(com.amazon.components.collections.model.storage.CollectionPageDao_Impl a0, com.amazon.components.collections.model.storage.CollectionPageEntity a1, int a2) {}
}
