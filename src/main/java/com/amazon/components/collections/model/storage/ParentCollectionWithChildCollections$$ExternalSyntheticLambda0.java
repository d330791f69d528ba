package com.amazon.components.collections.model.storage;

public class ParentCollectionWithChildCollections$$ExternalSyntheticLambda0 {
}
