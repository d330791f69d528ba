/*
 * Moves one collectable page under a parent collection by way of the child collection for a
 * category title. If no child with that category exists under the parent, one is created first.
 * The page row is then repointed to that child's id. Any exception in these steps is logged and
 * turned into onFailure; otherwise the child id is reported.
 */
package com.amazon.components.collections.model.storage;

import android.util.Log;

import androidx.room.util.DBUtil;

import com.amazon.components.collections.CollectionsOperation;
import com.amazon.components.collections.utils.CallbackWrapper;

/**
 * This class runs the move page to new parent collection operation.
 */
public final class MovePageToNewParentCollectionOperation implements CollectionsOperation {
    public final String mChildCategoryTitle;

    public final int mParentCollectionId;
    public final int mCollectablePageId;
    public final CollectionDao_Impl mCollectionDao;
    public final CollectionPageDao_Impl mCollectionPageDao;

    public MovePageToNewParentCollectionOperation(
            String childCategoryTitle,
            int parentCollectionId,
            CollectionDao_Impl collectionDao,
            int collectablePageId,
            CollectionPageDao_Impl collectionPageDao) {

        mChildCategoryTitle = childCategoryTitle;
        mParentCollectionId = parentCollectionId;
        mCollectionDao = collectionDao;
        mCollectablePageId = collectablePageId;
        mCollectionPageDao = collectionPageDao;
    }

    @Override
    public void run(CallbackWrapper operationCallback){
        final String logTag = "MovePageToNewParentCollectionOperation";

        int childCollectionId;
        try {
            childCollectionId =
                    (int) mCollectionDao.getChildCollectionFromParentIdAndCategory(
                            mParentCollectionId, mChildCategoryTitle);

            // No child collection with this category exists yet
            if (childCollectionId == 0) {
                // Children created here are marked as not user-created. createChildCollection uses
                // the category as both title and category and gives the child no color gradient.
                boolean isUserCreated = false;
                childCollectionId =
                        CollectionsOperationCommons.createChildCollection(
                                mParentCollectionId,
                                mChildCategoryTitle,
                                isUserCreated,
                                mCollectionDao);
            }

            // The page is mapped to the child collection's id, not to mParentCollectionId. The
            // parent link therefore comes only through the child row.
            MoveCollectionPageUpdate update =
                    new MoveCollectionPageUpdate(mCollectablePageId, childCollectionId);
            // Exactly one page row must change. If no row matches mCollectablePageId, the count is
            // 0, which throws and ends in onFailure.
            CollectionsRepoUtils.verifySingleRowUpdated(
                    (Integer) DBUtil.performBlocking(mCollectionPageDao.__db, false, true,
                            new CollectionPageDao_Impl$FlagUpdateHandler(mCollectionPageDao, update, 0)));

            // The reported id is the child collection that now holds the page, whether it already
            // existed or was just created.
            operationCallback.onSuccess(childCollectionId);
        } catch (Exception e) {
            Log.e(logTag,
                    "Could not move collectablePageId: "
                            + mCollectablePageId
                            + " to parentCollectionId: "
                            + mParentCollectionId);
            operationCallback.onFailure();
        }
    }
}
