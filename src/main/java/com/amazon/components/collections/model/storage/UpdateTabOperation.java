/*
 * Saves a tab's page row under a collection chosen either directly by id or from a category. run()
 * first resolves the collection id. An explicit id must match an existing collection whose
 * collectionParent is non-null. A category is resolved by finding or creating the parent
 * collection for its main category, then the child collection for its sub-category, each step
 * under its own static lock. It then loads the page by tab id and either inserts a new row or
 * overwrites the collection, timestamp, url and title of the existing one. On the category path it
 * also records the collection as the page's original categorized one. Each return path of run()
 * calls exactly one of onSuccess (with the input page) or onFailure.
 */
package com.amazon.components.collections.model.storage;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.util.DBUtil;

import com.amazon.components.collections.CollectionsOperation;
import com.amazon.components.collections.category.CollectionsCategory;
import com.amazon.components.collections.exceptions.InvalidIdOnRowInsertionException;
import com.amazon.components.collections.model.CollectablePage;
import com.amazon.components.collections.utils.CallbackWrapper;

import java.util.Optional;

/** CollectionsOperation that represents the process of updating a tab's information. */
public final class UpdateTabOperation implements CollectionsOperation {
    @NonNull public final CollectablePage mCollectablePage;
    /**
     * Each constructor makes exactly one of mCollectionId and mCategory present; run() checks the
     * id first.
     */
    @NonNull public final Optional mCollectionId;
    @NonNull public final Optional mCategory;
    @NonNull public final CollectionDao_Impl mCollectionDao;
    @NonNull public final CollectionPageDao_Impl mCollectionPageDao;
    /**
     * run() sets this to true on the category path. It marks the resolved collection as the page's
     * originalCategorizedCollection. It stays set on the instance after run() returns.
     */
    public boolean mIsAutoCategorized = false;
    /**
     * These locks are static, so they are shared by every instance. Each one covers both the
     * lookup and the create, so two concurrent runs for the same category in this process cannot
     * both miss the lookup and each create a collection.
     */
    public static final Object sParentCollectionQueryLock = new Object();
    public static final Object sChildCollectionQueryLock = new Object();

    /**
     * Explicit-collection form: the id is validated against the database in run().
     */
    public UpdateTabOperation(
            @NonNull CollectablePage collectablePage,
            int collectionId,
            @NonNull CollectionDao_Impl collectionDao,
            @NonNull CollectionPageDao_Impl collectionPageDao) {
        this.mCollectablePage = collectablePage;
        this.mCollectionId = Optional.of(Integer.valueOf(collectionId));
        this.mCategory = Optional.empty();
        this.mCollectionDao = collectionDao;
        this.mCollectionPageDao = collectionPageDao;
    }

    /**
     * Category form: the collection is looked up or created in run().
     */
    public UpdateTabOperation(
            @NonNull CollectablePage collectablePage,
            @NonNull CollectionsCategory category,
            @NonNull CollectionDao_Impl collectionDao,
            @NonNull CollectionPageDao_Impl collectionPageDao) {
        this.mCollectablePage = collectablePage;
        this.mCollectionId = Optional.empty();
        this.mCategory = Optional.of(category);
        this.mCollectionDao = collectionDao;
        this.mCollectionPageDao = collectionPageDao;
        this.mIsAutoCategorized = false;
    }

    @Override
    public void run(@NonNull CallbackWrapper callback) {
        // 0 means "not resolved yet". Each branch either leaves a non-zero id or calls onFailure
        // and returns.
        int collectionId = 0;
        if (mCollectionId.isPresent()) {
            int id = (int) mCollectionId.get();

            CollectionEntity collection;
            try {
                // Read-only lookup. If it throws, the collection is treated as missing: both an
                // error and the same warning as the null case are logged.
                collection =
                        (CollectionEntity)
                                DBUtil.performBlocking(
                                        /* db= */ mCollectionDao.__db,
                                        /* isReadOnly= */ true,
                                        /* inTransaction= */ false,
                                        new CollectionByIdFunction(id, 0));
            } catch (Exception e) {
                Log.e(
                        "cr_UpdateTabOperation",
                        "Failed to get collection from collection id  " + id,
                        e);
                Log.w(
                        "cr_UpdateTabOperation",
                        "Cannot update tab information. The collection id provided"
                                + " does not correspond to an existing collection.");
                callback.onFailure();
                return;
            }

            // Invalid collection id : no corresponding collection
            if ((collection == null) || (collection.collectionParent == null)) {
                // A collection whose collectionParent is null is rejected, so only collections
                // that have a parent are accepted as targets.
                Log.w(
                        "cr_UpdateTabOperation",
                        "Cannot update tab information. The collection id provided"
                                + " does not correspond to an existing collection.");
                callback.onFailure();
                return;
            }

            // Re-reads the same id that was just validated.
            collectionId = (int) mCollectionId.get();
        } else if (mCategory.isPresent()) {
            CollectionsCategory category = (CollectionsCategory) mCategory.get();
            String mainCategory = category.mMainCategory;
            int parentId = 0;

            // Held across both the lookup and the possible creation below.
            synchronized (sParentCollectionQueryLock) {
                try {
                    // A null Long result throws when unboxed and ends in the catch, so "not found"
                    // and "query failed" both leave parentId at 0.
                    parentId =
                            (int)
                                    ((Long)
                                                    DBUtil.performBlocking(
                                                            /* db= */ mCollectionDao.__db,
                                                            /* isReadOnly= */ true,
                                                            /* inTransaction= */ false,
                                                            /* callable= */ new CategoryRootFunction(
                                                                    0, /* mainCategory= */
                                                                    mainCategory)))
                                            .longValue();
                } catch (Exception e) {
                    parentId = 0;
                    Log.e(
                            "cr_UpdateTabOperation",
                            "Unable to get parent collection with exception ",
                            e);
                }

                // Both catches only log, leaving parentId at 0 so the check after the lock fails
                // the operation.
                if (parentId == 0) {
                    try {
                        parentId =
                                CollectionsOperationCommons.createParentCollection(
                                        mainCategory,
                                        false,
                                        null,
                                        mCollectionDao);
                    } catch (InvalidIdOnRowInsertionException e) {
                        String errorMessage =
                                "Unable to create parent collection, because invalid id returned"
                                        + " on row insertion with exception ";
                        Log.e("cr_UpdateTabOperation", errorMessage, e);
                    } catch (Exception e) {
                        Log.e(
                                "cr_UpdateTabOperation",
                                "Unable to create parent collection with exception ",
                                e);
                    }
                }
            }

            // The flag is set even on this failure path, so the field reads true after any run on
            // the category path.
            if (parentId == 0) {
                mIsAutoCategorized = true;
                callback.onFailure();
                return;
            }

            String subCategory = category.mSubCategory;
            // The parent lock has already been released; this separate lock covers only the child
            // lookup and creation.
            synchronized (sChildCollectionQueryLock) {
                try {
                    // Any exception is treated like a missing child collection, so creation is
                    // attempted next.
                    collectionId = (int) mCollectionDao.getChildCollectionFromParentIdAndCategory(parentId, subCategory);
                } catch (Exception e) {
                    collectionId = 0;
                    Log.e(
                            "cr_UpdateTabOperation",
                            "Unable to get child collection with exception ",
                            e);
                }

                // If creation throws, collectionId stays 0 and the check after the lock fails the
                // operation.
                if (collectionId == 0) {
                    try {
                        collectionId =
                                CollectionsOperationCommons.createChildCollection(
                                        parentId,
                                        subCategory,
                                        false,
                                        mCollectionDao);
                    } catch (InvalidIdOnRowInsertionException e) {
                        String errorMessage =
                                "Unable to create child collection, because invalid id"
                                        + " returned on row insertion";
                        collectionId = 0;
                        Log.e("cr_UpdateTabOperation", errorMessage);
                    } catch (Exception e) {
                        Log.e(
                                "cr_UpdateTabOperation",
                                "Unable to create child collection with exception ",
                                e);
                    }
                }
            }

            mIsAutoCategorized = true;
            if (collectionId == 0) {
                callback.onFailure();
                return;
            }
        } else {
            // Reached only when neither an id nor a category is present.
            Log.w(
                    "cr_UpdateTabOperation",
                    "Cannot update tab information. Either a valid collection id or a"
                            + " category must be provided.");
            callback.onFailure();
            return;
        }

        CollectablePage collectablePage = mCollectablePage;
        boolean isAutoCategorized = mIsAutoCategorized;

        CollectionPageEntity collectionPage = null;
        CollectionPageDao_Impl dao = mCollectionPageDao;
        // mTabId must be non-null: it is unboxed here, outside any try.
        Integer tabId = collectablePage.mTabId;
        int integer = tabId.intValue();
        String title = mCollectablePage.mTitle;
        long lastAccess = mCollectablePage.mLastModifiedTime;

        try {
            // A failed read is handled like a missing row, so the code goes on to insert a new
            // page.
            collectionPage = dao.getFromTabId(integer);
        } catch (Exception exception) {
            collectionPage = null;
            Log.e("cr_UpdateTabOperation", "Unable to get collection page with exception ", exception);
        }

        if (collectionPage == null) {
            int tabId2 = mCollectablePage.mTabId;
            String url = mCollectablePage.getUrl();
            // New rows start unpinned, unbound, not user-categorized and not ready to delete.
            // originalCategorizedCollection stays null unless the category path chose the
            // collection.
            CollectionPageEntity collectionPage2 = new CollectionPageEntity();
            collectionPage2.id = 0;
            collectionPage2.tabId = tabId2;
            collectionPage2.collectionParent = collectionId;
            collectionPage2.lastModifiedTimeStamp = lastAccess;
            collectionPage2.isBoundToCollection = false;
            collectionPage2.isPinned = false;
            collectionPage2.title = title;
            collectionPage2.url = url;
            collectionPage2.isUserCategorized = false;
            collectionPage2.isReadyToDelete = false;
            collectionPage2.originalCategorizedCollection = null;

            if (isAutoCategorized) {
                collectionPage2.originalCategorizedCollection = collectionId;
            }
            CollectionPageDao_Impl dao2 = mCollectionPageDao;
            long rowId = 0L;
            try {
                // Writable, transactional insert through EntityWriter, which returns a Long. Any
                // exception fails the operation.
                rowId =
                        ((Long)
                                        DBUtil.performBlocking(
                                                /* db= */ dao2.__db,
                                                /* isReadOnly= */ false,
                                                /* inTransaction= */ true,
                                                /* callable= */ new CollectionPageDao_Impl$EntityWriter(
                                                        dao2, /* pageEntity= */ collectionPage2, 0)))
                                .longValue();
            } catch (Exception exception2) {
                Log.e("cr_UpdateTabOperation", "Unable to create collection page with exception ", exception2);
                callback.onFailure();
                return;
            }

            int mPageId = (int) rowId;
            // A returned id of 0 counts as a failed insert; any other value counts as success.
            if (mPageId == 0) {
                Log.e("cr_UpdateTabOperation", "Unable to create collection page");
                callback.onFailure();
                return;
            } else {
                // The callback gets the input page unchanged; the new row id is not written back
                // to it.
                callback.onSuccess(mCollectablePage);
                return;
            }
        }

        // Only these fields are overwritten. The stored isPinned, isBoundToCollection and similar
        // flags keep their values, and originalCategorizedCollection changes only on the category
        // path.
        collectionPage.collectionParent = collectionId;
        collectionPage.lastModifiedTimeStamp = lastAccess;
        collectionPage.url = mCollectablePage.getUrl();
        collectionPage.title = title;
        if (isAutoCategorized) {
            collectionPage.originalCategorizedCollection = collectionId;
        }

        try {
            // Any exception here, including the one verifySingleRowUpdated throws for an
            // unexpected row count, fails the operation.
            CollectionsRepoUtils.verifySingleRowUpdated(mCollectionPageDao.update(collectionPage));
        } catch (Exception e) {
            Log.e("cr_UpdateTabOperation", "Unable to update collection page with exception", e);
            callback.onFailure();
            return;
        }
        // Success returns the same input page as the insert path does.
        callback.onSuccess(mCollectablePage);
    }
}
