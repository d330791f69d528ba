package com.amazon.components.collections.model.storage;

import com.amazon.components.collections.exceptions.InvalidIdOnRowInsertionException;
import com.amazon.components.collections.exceptions.UnexpectedRowsUpdatedException;
import com.amazon.components.collections.model.CollectablePage;
import com.google.common.collect.ImmutableList;

import java.util.List;

/** Utility methods for the collections storage */
public abstract class CollectionsRepoUtils {
    /**
     * Verifies a valid id was returned on row insertion. Throws
     *  {@link InvalidIdOnRowInsertionException} if not.
     */
    public static void verifyValidIdReturnedOnInsertion(long tabId) {
        // Every inserted row id is checked here, not only tab ids. Zero and negative values both
        // throw.
        if (tabId <= 0) {
            throw new InvalidIdOnRowInsertionException("Invalid id " + tabId + " returned on row insertion");
        }
    }
    
    /**
     * Verifies only a single row was updated. Throws {@link UnexpectedRowsUpdatedException} if not.
     */
    public static void verifySingleRowUpdated(int rowsUpdated) {
        // Both 0 rows and more than 1 row throw, so callers fail unless exactly one row matched.
        if (rowsUpdated != 1) {
            throw new UnexpectedRowsUpdatedException(
                    "Unexpected number of rows updated. Expected: 1, Actual: " + rowsUpdated);
        }
    }

    /** {@link CollectionPageEntity} to {@link CollectablePage} Converter */
    public static ImmutableList<CollectablePage> convertCollectionPagesToCollectablePages(
            List<CollectionPageEntity> collectionPages) {
        ImmutableList.Builder<CollectablePage> builder = ImmutableList.builder();
        // Input order is kept and an empty list gives an empty ImmutableList. A null list throws.
        for (CollectionPageEntity collectionPageEntity : collectionPages) {
            builder.add(CollectablePage.fromCollectionPage(collectionPageEntity));
        }
        return builder.build();
    }
}
