package com.amazon.components.collections.model.storage;

import android.util.Log;

import androidx.room.util.DBUtil;

/** Provides Database I/O methods that log failures instead of throwing */
public final class CollectionsRepoExecutor {
    public static CollectionsRepoExecutor sInstance;
    public final CollectionDao_Impl mCollectionDao;
    public final CollectionPageDao_Impl mCollectionPageDao;
    public final CollectionCompoundDao_Impl mCollectionCompoundDao;

    // Exceptions are swallowed in these methods and null is returned instead.

    public CollectionsRepoExecutor(
            CollectionDao_Impl collectionDao,
            CollectionPageDao_Impl collectionPageDao,
            CollectionCompoundDao_Impl collectionCompoundDao) {

        mCollectionDao = collectionDao;
        mCollectionPageDao = collectionPageDao;
        mCollectionCompoundDao = collectionCompoundDao;
    }

    /** Get {@link CollectionEntity} from id */
    public CollectionEntity getCollectionFromId(int id) {
        // Any exception is logged and turned into null. A failed read and a null result look the
        // same to the caller.
        try {
            return (CollectionEntity) DBUtil.performBlocking(mCollectionDao.__db, true, false,
                    new CollectionByIdFunction(id, 0));
        } catch (Exception e) {
            Log.e("cr_CollectionsRepoExecutor", "Unable to get collection from collection id  " + id, e);
        }
        return null;
    }

    /** Gets parent collection id from child collection page tab id.
     * @param tabId of a tab mapped to a child collection page
     * @return parent collection id from child collection page tab id
     */
    public Integer getParentCollectionIdFromTabId(int tabId) {
        // Walks page, then child collection, then parent collection. Any missing link or failed
        // read gives null rather than an exception.
        CollectionPageEntity childCollectionPage;
        try {
            childCollectionPage = mCollectionPageDao.getFromTabId(tabId);
        } catch (Exception e) {
            Log.e("cr_CollectionsRepoExecutor", "Collection page not found for tabId with exception ", e);
            return null;
        }
        if (childCollectionPage == null){
            return null;
        }
        // The page's collectionParent holds the id of its child collection, not of the top-level
        // parent.
        int childCollectionId = childCollectionPage.collectionParent;
        CollectionEntity childCollection = getCollectionFromId(childCollectionId);
        if (childCollection == null) {
            Log.e("cr_CollectionsRepoExecutor", "Collection associated with collection page not found");
            return null;
        }
        Integer childCollectionParentId =  childCollection.collectionParent;
        // A page attached directly to a top-level collection ends here and yields null.
        if (childCollectionParentId  == null) {
            Log.e("cr_CollectionsRepoExecutor", "Child collection parent is null");
            return null;
        }
        // The parent row is read to confirm it exists rather than returning the stored parent id
        // unchecked.
        CollectionEntity parentCollection = getCollectionFromId(childCollectionParentId);
        if (parentCollection == null) {
            Log.e("cr_CollectionsRepoExecutor", "Child collection parent not found");
            return null;
        }
        return parentCollection.id;
    }
}
