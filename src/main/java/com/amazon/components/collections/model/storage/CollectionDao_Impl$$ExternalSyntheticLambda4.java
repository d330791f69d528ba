package com.amazon.components.collections.model.storage;

public class CollectionDao_Impl$$ExternalSyntheticLambda4 {
}
