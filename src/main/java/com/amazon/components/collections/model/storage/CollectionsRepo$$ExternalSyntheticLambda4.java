package com.amazon.components.collections.model.storage;

public class CollectionsRepo$$ExternalSyntheticLambda4 {
}
