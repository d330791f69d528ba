/*
 * Orders collection entities by title using String.compareTo, so ordering is case-sensitive: "Zoo"
 * sorts before "apple" because 'Z' precedes 'a'.
 */
package com.amazon.components.collections.model.storage;

import java.util.Comparator;

/**
 * Comparator for comparing collections by their titles.
 */
public final class CollectionTitleComparator implements Comparator<CollectionEntity> {

    public CollectionTitleComparator() {
        super();
    }

    @Override
    public int compare(CollectionEntity titleOne, CollectionEntity titleTwo) {
        return titleOne.title.compareTo(titleTwo.title);
    }
}
