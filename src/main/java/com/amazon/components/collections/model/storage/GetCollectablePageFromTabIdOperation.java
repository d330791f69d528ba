/*
 * Looks up the collection page mapped to a single tab id and reports it through the callback as a
 * CollectablePage. The lookup, the conversion and the callback all run on the calling thread.
 */
package com.amazon.components.collections.model.storage;

import android.util.Log;

import com.amazon.components.collections.CollectionsOperation;
import com.amazon.components.collections.model.CollectablePage;
import com.amazon.components.collections.utils.CallbackWrapper;

public final class GetCollectablePageFromTabIdOperation implements CollectionsOperation {
    public final int mTabId;

    public final CollectionPageDao_Impl mCollectionPageDao;

    public GetCollectablePageFromTabIdOperation(
            int tabId, CollectionPageDao_Impl collectionPageDao) {
        mTabId = tabId;
        mCollectionPageDao = collectionPageDao;
    }

    @Override
    public void run(CallbackWrapper operationCallback) {
        CollectionPageEntity collectionPageEntity;
        try {
            collectionPageEntity = mCollectionPageDao.getFromTabId(mTabId);
            // A tab with no page is not an error: a null lookup reaches onSuccessWithNullable with
            // null. Only a thrown exception, including one from the conversion, leads to
            // onFailure.
            operationCallback.onSuccessWithNullable(collectionPageEntity == null
                    ? null
                    : CollectablePage.fromCollectionPage(collectionPageEntity));
        } catch (Exception e) {
            Log.e("cr_GetCollectablePageFromTabIdOperation", "Unable to find collection page for tab id " + mTabId, e);
            operationCallback.onFailure();
        }
    }
}
