package com.amazon.components.collections.model.storage;

public class CollectionPageDao_Impl$$ExternalSyntheticLambda0 {
    public CollectionPageDao_Impl$$ExternalSyntheticLambda0() {}
    public CollectionPageDao_Impl$$ExternalSyntheticLambda0(com.amazon.components.collections.model.storage.CollectionPageDao_Impl a0, com.amazon.components.collections.model.storage.PinnedFlagUpdate a1, int a2) {}
}
