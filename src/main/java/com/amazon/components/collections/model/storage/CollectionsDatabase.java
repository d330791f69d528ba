package com.amazon.components.collections.model.storage;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The collections database: the collection and collection_page tables (schema in
 * CollectionsDatabase_Impl), one instance per process, reached through its three DAOs.
 */
public abstract class CollectionsDatabase extends RoomDatabase {
    public static final String DATABASE_NAME = "collections_database";

    private static CollectionsDatabase sInstance;

    public static synchronized CollectionsDatabase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = Room.databaseBuilder(context.getApplicationContext(),
                                 CollectionsDatabase.class, DATABASE_NAME)
                                .build();
        }
        return sInstance;
    }

    public abstract CollectionDao_Impl collectionDao();

    public abstract CollectionPageDao_Impl collectionPageDao();

    public abstract CollectionCompoundDao_Impl collectionCompoundDao();
}
