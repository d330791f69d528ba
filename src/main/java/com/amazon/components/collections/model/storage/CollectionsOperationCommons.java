package com.amazon.components.collections.model.storage;

import androidx.room.util.DBUtil;

import com.amazon.components.collections.gallery.colorgradient.ColorGradient;

/** Helper methods shared by the collection operations */
public abstract class CollectionsOperationCommons {
    /**
     * Inserts a {@link CollectionEntity} with {@link CollectionEntity#collectionParent} column set
     * to null
     * @param title the title for the collection
     * @param isUserCreated whether or not the collection was created by the user. User created
     *      collections get an empty category.
     * @param colorGradient color gradient used for collection gradient rendering
     * @param dao the DAO used to access the related SQL table
     * @return the id for the inserted {@link CollectionEntity}
     */
    public static int createParentCollection(String title, boolean isUserCreated, ColorGradient colorGradient, CollectionDao_Impl dao) {
        // Non-user collections take their title as category. User-created ones get an empty
        // category whatever the title.
        String category = isUserCreated ? "" : title;
        CollectionEntity collectionEntity = new CollectionEntity();
        // The id stays 0 here. The caller gets the id returned by the insert below.
        collectionEntity.id = 0;
        collectionEntity.category = category;
        collectionEntity.title = title;
        // A null parent marks a top-level collection. DeleteCollectionOperation relies on this to
        // tell parents from children.
        collectionEntity.collectionParent = null;
        collectionEntity.collectionMap = null;
        collectionEntity.isMappedTo = false;
        collectionEntity.isUserCreated = isUserCreated;
        collectionEntity.isPinned = false;
        collectionEntity.colorGradient = colorGradient;

        long id = (Long) DBUtil.performBlocking(dao.__db, false, true,
                new ChildFetchFunction(dao, collectionEntity, 0));
        // Ids of 0 or below throw InvalidIdOnRowInsertionException, so callers never receive a
        // non-positive id.
        CollectionsRepoUtils.verifyValidIdReturnedOnInsertion(id);
        return (int) id;
    }

    /**
     * Inserts a {@link CollectionEntity} with {@link CollectionEntity#collectionParent} column set
     * to corresponding parentId
     * @param parentId the parentId of the {@link CollectionEntity}
     * @param category the category for the collection
     * @param isUserCreated whether or not the collection was created by the user
     * @param dao the DAO used to access the related SQL table
     * @return the id for the inserted {@link CollectionEntity}
     */
    public static int createChildCollection(int parentId, String category, boolean isUserCreated, CollectionDao_Impl dao) {
        CollectionEntity collectionEntity = new CollectionEntity();
        collectionEntity.id = 0;
        collectionEntity.category = category;
        // Child collections reuse the category as their title.
        collectionEntity.title = category;
        collectionEntity.collectionParent = parentId;
        collectionEntity.collectionMap = null;
        collectionEntity.isMappedTo = false;
        collectionEntity.isUserCreated = isUserCreated;
        collectionEntity.isPinned = false;
        // Children created here carry no gradient; only createParentCollection takes one.
        collectionEntity.colorGradient = null;

        // Uses the same insert call as the parent path, so the same id check applies.
        long id = (Long) DBUtil.performBlocking(dao.__db, false, true,
                new ChildFetchFunction(dao, collectionEntity, 0));
        CollectionsRepoUtils.verifyValidIdReturnedOnInsertion(id);
        return (int) id;
    }
}
