/*
 * Counts the open collection pages by running a read-only list query and reporting only the list
 * size. The pages themselves are dropped once they are counted. Any exception during the query is
 * logged and turned into onFailure, so the caller gets either a count or a failure.
 */
package com.amazon.components.collections.model.storage;

import android.util.Log;

import androidx.room.util.DBUtil;

import com.amazon.components.collections.CollectionsOperation;
import com.amazon.components.collections.utils.CallbackWrapper;

import java.util.List;

/** This class counts the open {@link CollectionPageEntity}s in the database */
public final class GetOpenCollectionPageCountOperation implements CollectionsOperation {

    public final CollectionPageDao_Impl mCollectionPageDao;

    public GetOpenCollectionPageCountOperation(CollectionPageDao_Impl collectionPageDao) {
        mCollectionPageDao = collectionPageDao;
    }

    @Override
    public void run(CallbackWrapper operationCallback) {
        List<CollectionPageEntity> openCollectionPageEntities;
        try {
            openCollectionPageEntities = (List<CollectionPageEntity>) DBUtil.performBlocking(
                    mCollectionPageDao.__db, true, false, new CollectionPageDao_Impl$ListQueryHandler(0));
            // A null list is counted as zero rather than treated as a failure, so a null result
            // and an empty table both report 0.
            operationCallback.onSuccess(
                    openCollectionPageEntities != null ? openCollectionPageEntities.size() : 0);
        } catch (Exception e) {
            Log.e("cr_GetOpenCollectionPageCountOperation", "Unable to get all open collection pages", e);
            operationCallback.onFailure();
        }
    }
}
