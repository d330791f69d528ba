package com.amazon.components.collections.model.storage;

public class CollectionsDatabase {
    public static com.amazon.components.collections.model.storage.CollectionsDatabase getInstance(android.content.Context a0) {return null;}
    public com.amazon.components.collections.model.storage.CollectionDao_Impl collectionDao() {return null;}
    public com.amazon.components.collections.model.storage.CollectionPageDao_Impl collectionPageDao() {return null;}
    public com.amazon.components.collections.model.storage.CollectionCompoundDao_Impl collectionCompoundDao() {return null;}
}
