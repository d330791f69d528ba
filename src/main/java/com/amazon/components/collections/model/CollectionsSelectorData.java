/*
 * Flattens parent collections and their children into one immutable list of selector rows,
 * recording which row should start selected. The factory walks parents in the given order, adding
 * each parent row followed by its child rows. equals compares the row list and the default index,
 * while hashCode uses only the index, so equal objects still share a hash.
 */
package com.amazon.components.collections.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.components.collections.model.storage.CollectionEntity;
import com.amazon.components.collections.model.storage.ParentCollectionWithChildCollections;
import com.google.common.collect.ImmutableList;

import java.util.List;

import lombok.ToString;

/** Domain model of a list of the view data of the collections selector. */
@ToString
public final class CollectionsSelectorData {
    @NonNull
    public final ImmutableList<CollectionsSelectorData$CollectionsSelectorItem> mCollectionsSelectorItems;
    /**
     * Position in mCollectionsSelectorItems, not a collection id; null when no child row matched.
     */
    @Nullable
    public final Integer mDefaultItemIndex;

    public CollectionsSelectorData(
            @NonNull final ImmutableList<CollectionsSelectorData$CollectionsSelectorItem> collectionsSelectorItems,
            @Nullable final Integer defaultItemIndex) {
        mCollectionsSelectorItems = collectionsSelectorItems;
        mDefaultItemIndex = defaultItemIndex;
    }

    /** Generates a collections selector view data based on a parent collections. */
    @NonNull
    public static CollectionsSelectorData fromParentCollectionsWithChildCollections(
            final int selectedId, @NonNull final List<ParentCollectionWithChildCollections> data) {
        final ImmutableList.Builder<CollectionsSelectorData$CollectionsSelectorItem> collectionSelectorItemsBuilder =
                ImmutableList.builder();
        // Despite its name, this holds a row position, not a collection id.
        Integer defaultId = null;

        // Counts every row added, parents included, so it always equals the position of the next
        // row.
        int index = 0;
        for (final ParentCollectionWithChildCollections parentCollections : data) {
            // Parent rows carry no parent title and are never checked against selectedId, so only
            // a child can become the default.
            collectionSelectorItemsBuilder.add(new CollectionsSelectorData$CollectionsSelectorItem(parentCollections
                    .parentCollection.id, null, parentCollections.parentCollection.title));
            ++index;

            for (final CollectionEntity childCollection : parentCollections.childCollections) {
                collectionSelectorItemsBuilder.add(
                        new CollectionsSelectorData$CollectionsSelectorItem(childCollection.id,
                                parentCollections.parentCollection.title, childCollection.title));

                // With parents A (a1, a2) and B (b1), the rows are [A, a1, a2, B, b1]; selecting
                // b1's id gives index 4. If several children share the id, the last one wins.
                if (childCollection.id == selectedId) {
                    defaultId = index;
                }

                ++index;
            }
        }

        return new CollectionsSelectorData(collectionSelectorItemsBuilder.build(), defaultId);
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CollectionsSelectorData)) {
            return false;
        }
        final CollectionsSelectorData other = (CollectionsSelectorData) o;
        if (mDefaultItemIndex == null ? other.mDefaultItemIndex != null
                : !mDefaultItemIndex.equals(other.mDefaultItemIndex)) {
            return false;
        }
        // Delegates to ImmutableList equality, which compares the rows in order using the Lombok
        // equals of CollectionsSelectorItem.
        return mCollectionsSelectorItems == null ? other.mCollectionsSelectorItems == null
                : mCollectionsSelectorItems.equals(other.mCollectionsSelectorItems);
    }

    @Override
    public int hashCode() {
        // Only the default item index contributes to the hash.
        return 59 + (mDefaultItemIndex == null ? 43 : mDefaultItemIndex.hashCode());
    }
}
