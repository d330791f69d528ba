package com.amazon.components.collections.model.storage;

public class CollectionsDatabase_Impl {
}
