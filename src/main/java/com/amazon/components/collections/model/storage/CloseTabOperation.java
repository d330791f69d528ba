/*
 * Deletes the collection page row whose tab id matches a collectable page, then reports the
 * outcome through the callback. run looks the row up by tab id through the page DAO, deletes it by
 * its primary key in a blocking write transaction, and checks that exactly one row was removed.
 * Every path ends in a single callback. A lookup error, a missing row or a failed delete each call
 * onFailure and return. Otherwise onSuccess receives the same collectable page.
 */
package com.amazon.components.collections.model.storage;

import android.util.Log;

import androidx.room.util.DBUtil;

import com.amazon.components.collections.CollectionsOperation;
import com.amazon.components.collections.exceptions.UnexpectedRowsUpdatedException;
import com.amazon.components.collections.model.CollectablePage;
import com.amazon.components.collections.utils.CallbackWrapper;

/**
 * Operation that removes the collection page bound to the tab of a collectable page from the repo.
 */
public final class CloseTabOperation implements CollectionsOperation {
    private static final String TAG = "cr_CloseTabOperation";

    public final CollectablePage mCollectablePage;
    public final CollectionPageDao_Impl mCollectionPageDao;

    public CloseTabOperation(
            CollectablePage collectablePage, CollectionPageDao_Impl collectionPageDao) {
        mCollectablePage = collectablePage;
        mCollectionPageDao = collectionPageDao;
    }

    @Override
    public final void run(CallbackWrapper onDone) {
        CollectionPageEntity collectionPage;
        try {
            collectionPage = mCollectionPageDao.getFromTabId(mCollectablePage.mTabId);
        } catch (Exception exception) {
            Log.e(TAG, "Unable to find collection page to close tab on", exception);
            onDone.onFailure();
            return;
        }

        // A null row means no page is bound to this tab, so this is logged as a warning rather
        // than an error and nothing is deleted.
        if (collectionPage == null) {
            Log.w(TAG, "Unable to find collection page to close tab on because it is null");
            onDone.onFailure();
            return;
        }

        try {
            // Delete the collection page by its id on the database
            Integer rowsDeleted = (Integer) DBUtil.performBlocking(mCollectionPageDao.__db, false,
                    true, new CollectionPageDao_Impl$QueryHandler(collectionPage.id, 0));
            // Ensure that only a single row got updated
            CollectionsRepoUtils.verifySingleRowUpdated(rowsDeleted);
        } catch (UnexpectedRowsUpdatedException exception) {
            // This catch must stay ahead of the general Exception catch so that a row-count
            // mismatch keeps its own message.
            Log.e(TAG, "Unable to delete collection page from repo. Wrong number of rows updated",
                    exception);
            onDone.onFailure();
            return;
        } catch (Exception exception) {
            Log.e(TAG, "Unable to delete tab with exception", exception);
            onDone.onFailure();
            return;
        }

        onDone.onSuccess(mCollectablePage);
    }
}
