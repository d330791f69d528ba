package com.amazon.components.collections.model.storage;

import java.util.ArrayList;

import lombok.NoArgsConstructor;

/**
 * Parent {@link CollectionEntity} with associated {@link CollectionEntity}, which are defined as
 * child collections using the {@link CollectionEntity#collectionParent} column
 *
 */
@SuppressWarnings("ALL")
@NoArgsConstructor
public final class ParentCollectionWithChildCollections {
    public CollectionEntity parentCollection;

    /**
     * Both fields stay null after the no-argument constructor until the caller fills them.
     */
    public ArrayList<CollectionEntity> childCollections;
}
