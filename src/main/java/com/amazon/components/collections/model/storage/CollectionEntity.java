package com.amazon.components.collections.model.storage;

import com.amazon.components.collections.gallery.colorgradient.ColorGradient;

/**
 * The class to represent the basic collection info in db
 */
public final class CollectionEntity {
    /**
     * Read from the id column and narrowed to int.
     */
    public int id;

    public String category;

    // The title for this collection
    public String title;

    // The id of the parent collection, null for a top level collection
    public Integer collectionParent;

    // The id of another collection this collection is mapped to
    public Integer collectionMap;

    // True if it is mapped to another collection
    public boolean isMappedTo;

    /**
     * Read from an integer column, where any nonzero value is true.
     */
    public boolean isUserCreated;

    public boolean isPinned;

    public ColorGradient colorGradient;

    /**
     * Leaves every field at its default. The DAO assigns the columns afterwards.
     */
    public CollectionEntity() {
    }

    /**
     * Sets only category and title. The DAO assigns id, parent, mapping flags and gradient field
     * by field.
     */
    public CollectionEntity(String category, String title) {
        this.category = category;
        this.title = title;
    }

    @Override
    public final String toString() {
        return "CollectionEntity(id=" + id + ", category=" + category + ", title=" + title
                + ", collectionParent=" + collectionParent + ", collectionMap=" + collectionMap
                + ", isMappedTo=" + isMappedTo + ", isUserCreated=" + isUserCreated
                + ", isPinned=" + isPinned + ", colorGradient=" + String.valueOf(colorGradient)
                + ")";
    }
}
