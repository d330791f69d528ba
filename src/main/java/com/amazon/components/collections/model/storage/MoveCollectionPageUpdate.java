package com.amazon.components.collections.model.storage;

import lombok.AllArgsConstructor;

/**
 * A class that contains the {@link CollectionPageEntity} id and the
 * {@link CollectionPageEntity#collectionParent} it should map to.
 */
@SuppressWarnings("ALL")
@AllArgsConstructor
public final class MoveCollectionPageUpdate {
    public final int mId;
    public final int mCollectionParent;

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof MoveCollectionPageUpdate) {
            MoveCollectionPageUpdate other = (MoveCollectionPageUpdate) o;
            return mId == other.mId && mCollectionParent == other.mCollectionParent;
        }
        return false;
    }

    /**
     * Equal objects give equal hashes. Large ids wrap on int overflow without error. Example: mId
     * 1, mCollectionParent 2 gives ((60*59+2)*59+79)*59+79 = 12334442.
     */
    @Override
    public int hashCode() {
        // Combines both ids with fixed constant terms
        return (((mId + 59) * 59 + mCollectionParent) * 59 + 79) * 59 + 79;
    }
}
