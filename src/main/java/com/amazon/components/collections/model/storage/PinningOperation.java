/*
 * Pins or unpins a stored page and reports the title of the collection the page ends up in. run()
 * first requires the page to have an id. For PIN it writes the pinned flag and reads the parent
 * collection's title. For UNPIN it calls unpinCollectionPage, which loads the page row, finds or
 * creates its categorized collection when none is recorded, moves the page there, clears isPinned
 * and looks up the new collection's title. Each branch of run() ends in one callback call:
 * onSuccessWithNullable with the title, or onFailure after logging the reason.
 */
package com.amazon.components.collections.model.storage;

import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.room.util.DBUtil;

import com.amazon.components.collections.CollectionsOperation;
import com.amazon.components.collections.category.CollectionsCategory;
import com.amazon.components.collections.exceptions.UnexpectedRowsUpdatedException;
import com.amazon.components.collections.model.CollectablePage;
import com.amazon.components.collections.utils.CallbackWrapper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Optional;

/**
 * CollectionsOperation that represents the process of pinning or unpinning a page in a collection. An unpinned page is
 * moved back to its original categorized collection.
 */
public final class PinningOperation implements CollectionsOperation {

    @NonNull
    public final CollectablePage mCollectablePage;

    /**
     * Only PIN (1) and UNPIN (2) are acted on; any other value makes run() log a warning and fail
     * without database work.
     */
    @PinningAction
    public final int mAction;

    // The original category to unpin to
    public final Optional<CollectionsCategory> mCategory;

    @NonNull
    public final CollectionDao_Impl mCollectionDao;

    @NonNull
    public final CollectionPageDao_Impl mCollectionPageDao;

    /**
     * Source-retention IntDef, so the allowed values are only checked by lint at compile time; at
     * runtime only run()'s final else branch guards against other values.
     */
    @IntDef({PinningAction.PIN, PinningAction.UNPIN})
    @Retention(RetentionPolicy.SOURCE)
    @interface PinningAction {
        int PIN = 1;
        int UNPIN = 2;
    }

    /**
     * Arguments are stored as given; mCategory is read only when unpinning a page that has no
     * recorded original collection.
     */
    public PinningOperation(@NonNull CollectablePage collectablePage, @PinningAction int action, @NonNull Optional<CollectionsCategory> category,
                     @NonNull CollectionDao_Impl collectionDao, @NonNull CollectionPageDao_Impl collectionPageDao) {
        mCollectablePage = collectablePage;
        mAction = action;
        mCategory = category;
        mCollectionDao = collectionDao;
        mCollectionPageDao = collectionPageDao;
    }

    @Override
    public void run(@NonNull CallbackWrapper callback) {
        // Both actions need the page's id to address its row, so a null id fails before any query.
        Integer pageId = mCollectablePage.mId;
        if (pageId == null) {
            Log.w("cr_PinningOperation", "Unable to update isPinned flag. CollectablePage id is null.");
            callback.onFailure();
            return;
        }
        PinningOperation$PinningResult pinningResult;
        // Pinned call
        if (mAction == PinningAction.PIN) {
            // Make a pinned flag update object from the item id
            final PinnedFlagUpdate pinnedFlagUpdate = new PinnedFlagUpdate(pageId);
            try {
                // Writable, transactional call whose Integer result is handed to
                // verifySingleRowUpdated; the UnexpectedRowsUpdatedException it can throw is
                // reported with its own reason below.
                Integer rowsUpdated = (Integer) DBUtil.performBlocking(mCollectionPageDao.__db, false,
                        true,
                        /* callable= */ new CollectionPageDao_Impl$FlagUpdateHandler(mCollectionPageDao,
                                pinnedFlagUpdate, 1));
                CollectionsRepoUtils.verifySingleRowUpdated(rowsUpdated);

                // Now get the name of the parent collection.
                int collectionParent = mCollectablePage.mCollectionParentId;
                // A null entity and an entity with a null title both turn into the "Unable to find
                // parent collection" failure; by this point the flag write above has already
                // completed.
                CollectionEntity collectionEntity = (CollectionEntity) DBUtil.performBlocking(mCollectionDao.__db, true,
                        true, new CollectionByIdFunction(collectionParent, 2));

                String parentCollectionTitle = null;

                if (collectionEntity != null) {
                    parentCollectionTitle = collectionEntity.title;
                }

                if (parentCollectionTitle != null) {
                    pinningResult = new PinningOperation$PinningResult(parentCollectionTitle, null, true);
                } else {
                    pinningResult = PinningOperation$PinningResult.failure("Unable to find parent collection");
                }
            } catch (UnexpectedRowsUpdatedException e) {
                // This catch comes before the general one so the row-count case keeps its specific
                // reason; any other exception from either query gets the generic reason.
                pinningResult = PinningOperation$PinningResult.failure("Unable to update isPinned flag due to unexpected rows");
            } catch (Exception e) {
                pinningResult = PinningOperation$PinningResult.failure("Unable to update isPinned flag");
            }

            if (pinningResult.mIsSuccessful) {
                // The title passed here is non-null, because a null title was turned into a
                // failure above.
                callback.onSuccessWithNullable(pinningResult.mParentCollectionTitle);
            } else {
                // If no reason was set, the log falls back to the text "Unknown error".
                Log.e("cr_PinningOperation", "Pin Operation failed: " +
                        (pinningResult.mFailureReason != null ? pinningResult.mFailureReason : "Unknown error"));
                callback.onFailure();
            }
        } else if (mAction == PinningAction.UNPIN) {
            // Unpin the page and move it back to its original collection.
            pinningResult = unpinCollectionPage(pageId);
            if (pinningResult.mIsSuccessful) {
                callback.onSuccessWithNullable(pinningResult.mParentCollectionTitle);
            } else {
                Log.e("cr_PinningOperation", "UnPin Operation failed: " +
                        (pinningResult.mFailureReason != null ? pinningResult.mFailureReason : "Unknown error"));
                callback.onFailure();
            }
        } else {
            // Reached only when mAction is neither PIN nor UNPIN; it fails without touching the
            // database.
            Log.w("cr_PinningOperation", "Invalid pinning operation: " +
                    (mAction == PinningAction.PIN ? "PIN" : mAction == PinningAction.UNPIN ? "UNPIN" : "null") +
                    ". + The pinning operation should only be PIN or UNPIN.");
            callback.onFailure();
        }
    }

    /**
     * Update a collection page to be unpinned.
     *
     * @param pageId Id of the collection page that should be unpinned
     * @return a PinningResult with the result of the unpin operation
     */
    private PinningOperation$PinningResult unpinCollectionPage(int pageId) {
        // Get the collection page object with this id.
        CollectionPageEntity result = null;
        try {
            // Read-only, non-transactional load of the page row by id. A null row and a thrown
            // exception are logged differently, but both leave result null and lead to the failure
            // below.
            result = (CollectionPageEntity) DBUtil.performBlocking(mCollectionPageDao.__db, true, false,
                    new CollectionPageDao_Impl$QueryHandler(pageId, 3));
            if (result == null) {
                Log.e("cr_PinningOperation", "Unable to find collection page to close tab on because it is null");
            }
        } catch (Exception e) {
            Log.e("cr_PinningOperation", "Unable to find collection page to close tab on", e);
        }

        // No page to update.
        if (result == null) {
            return PinningOperation$PinningResult.failure("Unable to find collection page in database");
        }

        // The page has never been categorized, find its collection from the given category.
        if (result.originalCategorizedCollection == null) {
            if (mCategory.isPresent()) {
                try {
                    CollectionsCategory category = mCategory.get();
                    String mainCategory = category.mMainCategory;
                    String subCategory = category.mSubCategory;
                    // 0 means "no parent found". A null Long from the lookup throws when it is
                    // unboxed, and that is caught too, so in both cases a new parent collection is
                    // created for mainCategory.
                    int parentId = 0;
                    try {
                        parentId = (int) ((Long) DBUtil.performBlocking(mCollectionDao.__db, true, false,
                                new CategoryRootFunction(0, mainCategory))).longValue();
                    } catch (Exception e) {
                        // A failed lookup is handled like a missing parent collection.
                    }
                    if (parentId == 0) {
                        // Exceptions from creating the collection reach the outer catch, which
                        // leaves originalCategorizedCollection null so the method returns a
                        // failure.
                        parentId = CollectionsOperationCommons.createParentCollection(category.mMainCategory, false, null, mCollectionDao);
                    }
                    int collectionId = 0;
                    try {
                        // Same find-or-create pattern for the child collection under parentId: a 0
                        // or a thrown lookup leads to creating one for subCategory.
                        collectionId = (int) mCollectionDao.getChildCollectionFromParentIdAndCategory(parentId, subCategory);
                    } catch (Exception e) {
                        // A failed lookup is handled like a missing child collection.
                    }
                    if (collectionId == 0) {
                        collectionId = CollectionsOperationCommons.createChildCollection(parentId, subCategory, false, mCollectionDao);
                    }
                    // Only the entity in memory is changed here; it is written to the database by
                    // the update further down.
                    result.originalCategorizedCollection = collectionId;
                } catch (Exception e) {
                    Log.e("cr_PinningOperation", "Unable to find original category", e);
                }
            }

            // Still null means either no category was given or resolving it threw.
            if (result.originalCategorizedCollection == null) {
                return PinningOperation$PinningResult.failure("Unable to find original category for the page.");
            }
        }

        // Set the collection parent to the original collection.
        int previousCollection = result.collectionParent;
        // The old parent is kept so that a page already in its original collection can skip the
        // title lookup. Unboxing is safe here because the null case returned above.
        result.collectionParent = (int) result.originalCategorizedCollection;
        result.isPinned = false;

        // Update the collection page in the database.
        try {
            // The whole entity is written, so the new parent, the cleared pin flag and any newly
            // resolved originalCategorizedCollection are saved together.
            CollectionsRepoUtils.verifySingleRowUpdated(mCollectionPageDao.update(result));
        } catch (UnexpectedRowsUpdatedException e) {
            Log.e("cr_PinningOperation", "Unable to Unpin collection page from repo. Wrong number of rows updated", e);
            // Both catch paths return the same failure reason and differ only in what they log.
            return PinningOperation$PinningResult.failure("Unable to update collection page to unPin status");
        } catch (Exception e) {
            Log.e("cr_PinningOperation", "Unable to Unpin tab with exception", e);
            return PinningOperation$PinningResult.failure("Unable to update collection page to unPin status");
        }

        // If the parent collection did not change, no title is returned.
        int currentCollection = result.collectionParent;
        // Example: a page pinned in collection 7 whose original collection is also 7 keeps parent
        // 7, so the method succeeds with a null title and run() reports
        // onSuccessWithNullable(null).
        if (currentCollection == previousCollection) {
            return new PinningOperation$PinningResult(null, null, true);
        }

        // Find the name of the collection that the page was returned to.
        String title = null;
        try {
            // Same collection lookup as the pin path, but for the collection the page was moved
            // into.
            CollectionEntity collectionEntity = (CollectionEntity) DBUtil.performBlocking(mCollectionDao.__db,
                    true, true, new CollectionByIdFunction(currentCollection, 2));
            if (collectionEntity != null) {
                title = collectionEntity.title;
            }

            if (title == null) {
                Log.e("cr_PinningOperation", "Unable to find parent collection");
            }
        } catch (Exception e) {
            Log.e("cr_PinningOperation", "Unable to fetch the parent collection when unpinning the tab with exception:", e);
        }

        if (title == null) {
            // The update has already been saved at this point, yet a missing title is still
            // reported as a failure.
            return PinningOperation$PinningResult.failure("Unable to find parent collection title when trying to unpin");
        }

        return new PinningOperation$PinningResult(title, null, true);
    }
}
