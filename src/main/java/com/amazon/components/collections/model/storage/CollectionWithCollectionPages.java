/*
 * Pairs one collection entity with a list of page entities in public, mutable fields.
 */
package com.amazon.components.collections.model.storage;

import java.util.ArrayList;

/** Collection with associated {@link CollectionPageEntity}s */
@SuppressWarnings("ALL")
public final class CollectionWithCollectionPages {
    public CollectionEntity collection;

    public ArrayList<CollectionPageEntity> collectionPages;
}
