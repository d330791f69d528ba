package com.amazon.components.collections.model.storage;

/**
 * The class to represent page info database model
 *
 * fields:
 *
 * id: id of the collectable page.
 * tabId: id of the tab opened from the gallery
 * collectionParent: The id of the collection that this collection page belongs to
 * lastModifiedTimeStamp: The last time the page was modified.
 * isBoundToCollection: true if the page is bound to a collection
 * isPinned: true if this collectable page is a pinned element.
 *           False otherwise.
 */
public final class CollectionPageEntity {
    /**
     * CloseTabOperation deletes the row by this id.
     */
    public int id;

    // The tab_id for this collection page
    public int tabId;

    /**
     * Pages are grouped into collections by this value. The gallery count follows it from child
     * collections up to their top-level parent.
     */
    public int collectionParent;

    public long lastModifiedTimeStamp;

    public boolean isBoundToCollection;

    public boolean isPinned;

    // The title of the page
    public String title;

    public String url;

    public boolean isUserCategorized;

    /**
     * Pages with this flag set are left out of the gallery page count.
     */
    public boolean isReadyToDelete;

    // Only applies to collection pages that were originally in categorized collection.
    // If it was categorized, this field will contain the id of the original category it came from
    public Integer originalCategorizedCollection;

    public CollectionPageEntity() {
    }

    /**
     * Sets only title and url. The DAO assigns the other columns one by one after construction.
     */
    public CollectionPageEntity(String title, String url) {
        this.title = title;
        this.url = url;
    }

    @Override
    public final String toString() {
        return "CollectionPageEntity(id=" + id + ", tabId=" + tabId + ", collectionParent="
                + collectionParent + ", lastModifiedTimeStamp=" + lastModifiedTimeStamp
                + ", isBoundToCollection=" + isBoundToCollection + ", isPinned=" + isPinned
                + ", title=" + title + ", url=" + url + ", isUserCategorized=" + isUserCategorized
                + ", isReadyToDelete=" + isReadyToDelete + ", originalCategorizedCollection="
                + originalCategorizedCollection + ")";
    }
}
