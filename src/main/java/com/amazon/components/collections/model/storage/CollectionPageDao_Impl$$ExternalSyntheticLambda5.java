package com.amazon.components.collections.model.storage;

public class CollectionPageDao_Impl$$ExternalSyntheticLambda5 {
}
