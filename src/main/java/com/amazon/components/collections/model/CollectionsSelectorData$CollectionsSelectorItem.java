/*
 * Describes one row of a collections selector: a collection id, its title and, for child rows, the
 * owning parent's title. Lombok equals and hashCode cover all four fields, and toString is written
 * by hand.
 */
package com.amazon.components.collections.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lombok.EqualsAndHashCode;

/** Collections selector item. */
@EqualsAndHashCode
public final class CollectionsSelectorData$CollectionsSelectorItem {
    public final int mCollectionId;
    /**
     * Set inline to true, so every item is selectable and the constructor cannot change it.
     */
    public final boolean mIsSelectable = true;
    /**
     * Null for top-level parent rows; child rows hold their parent's title.
     */
    @Nullable
    public final String mParentCollectionTitle;
    @NonNull
    public final String mTitle;

    public CollectionsSelectorData$CollectionsSelectorItem(
            final int collectionId, @Nullable final String parentCollectionTitle,
            @NonNull final String title) {
        mCollectionId = collectionId;
        mParentCollectionTitle = parentCollectionTitle;
        mTitle = title;
    }

    @Override
    @NonNull
    public String toString() {
        return "CollectionsSelectorData.CollectionsSelectorItem(mCollectionId=" + mCollectionId
                + ", mIsSelectable=" + mIsSelectable + ", mParentCollectionTitle="
                + mParentCollectionTitle + ", mTitle=" + mTitle + ")";
    }
}
