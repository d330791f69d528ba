package com.amazon.cloud9.cms;

import com.google.common.base.Joiner;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.CheckForNull;

/**
 * Represents a summary of changes to the list of CMS items.
 */
public class CMSItemChanges {
    /**
     * Once set, this flag is never cleared; each change set is built fresh and then read.
     */
    private boolean removeAllFromCarousel = false;
    private Set<CMSItem> insertableCarousel = new HashSet<CMSItem>();
    private Set<CMSItem> insertableFavorites = new HashSet<CMSItem>();
    private Set<CMSItem> removableFavorites = new HashSet<CMSItem>();
    private Set<CMSItem> deletableItems = new HashSet<CMSItem>();
    private Set<CMSItem> changedItems = new HashSet<CMSItem>();
    private Set<CMSItem> updatedThumbnails = new HashSet<CMSItem>();

    /**
     * Indicate that all items need to be removed from the carousel
     */
    public void removeAllFromCarousel() {
        removeAllFromCarousel = true;
    }

    /**
     * Indicate the item needs to be added to the carousel
     * @param item the item to be added
     */
    public void addToCarousel(final CMSItem item) {
        // HashSet.add keeps the first instance when one with the same id is already present, so a
        // later, different version of that item is ignored.
        insertableCarousel.add(item);
    }

    /**
     * Indicate the item needs to be added to favorites
     * @param item the item to be added
     */
    public void addToFavorites(final CMSItem item) {
        insertableFavorites.add(item);
    }

    /**
     * Indicate the item has changed and should be updated
     * @param item the item to be updated
     */
    public void changed(final CMSItem item) {
        changedItems.add(item);
    }

    /**
     * Indicate the item has been removed from favorites
     * @param item the item to be removed
     */
    public void removeFromFavorites(final CMSItem item) {
        removableFavorites.add(item);
    }

    /**
     * Indicate the item has been deleted.
     * @param item the item to be deleted
     */
    public void delete(final CMSItem item) {
        deletableItems.add(item);
    }

    /**
     * Indicate that the item thumbnail has been updated
     * @param item the item to be updated
     */
    public void updateThumbnail(final CMSItem item) {
        updatedThumbnails.add(item);
    }

    /**
     * Returns true if the carousel has been purged.
     */
    public boolean hasRemovedAllFromCarousel() {
        return removeAllFromCarousel;
    }

    /**
     * Returns carousel items.
     * @return an immutable set of carousel items that have been added
     */
    public Set<CMSItem> getAddedToCarousel() {
        // These are read-only views, not copies, so items added after the call still show through.
        return Collections.unmodifiableSet(insertableCarousel);
    }

    /**
     * Returns insertable favorites.
     * @return an immutable set of favorites that have been added
     */
    public Set<CMSItem> getAddedToFavorites() {
        return Collections.unmodifiableSet(insertableFavorites);
    }

    /**
     * Returns updatable favorites.
     * @return an immutable set of favorites that have changed
     */
    public Set<CMSItem> getChangedItems() {
        return Collections.unmodifiableSet(changedItems);
    }

    /**
     * Returns removable favorites.
     * @return an immutable set of favorites that have been removed
     */
    public Set<CMSItem> getRemovedFromFavorites() {
        return Collections.unmodifiableSet(removableFavorites);
    }

    /**
     * Returns deleted favorites.
     * @return an immutable set of favorites that have been deleted
     */
    public Set<CMSItem> getDeletedItems() {
        return Collections.unmodifiableSet(deletableItems);
    }

    /**
     * Returns updated thumbnails.
     * @return an immutable set of items with thumbnails that have been updated
     */
    public Set<CMSItem> getUpdatedThumbnails() {
        return Collections.unmodifiableSet(updatedThumbnails);
    }

    /**
     * Determine if there are differences.
     * @return <code>true</code> if the change set is empty
     */
    public boolean isEmpty() {
        // A change set is empty only when the purge flag is false and all six sets are empty.
        return (!removeAllFromCarousel
                    && insertableCarousel.isEmpty()
                    && insertableFavorites.isEmpty()
                    && removableFavorites.isEmpty()
                    && deletableItems.isEmpty()
                    && updatedThumbnails.isEmpty()
                    && changedItems.isEmpty());
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // skipNulls drops unset sections. A purge plus one deleted item prints
        // removedFromCarousel,deletedItems[a,"T"].
        Joiner.on(',').skipNulls().appendTo(sb,
                removeAllFromCarousel? "removedFromCarousel" : null,
                printSet("addedToCarousel", insertableCarousel),
                printSet("addedToFavorites", insertableFavorites),
                printSet("removedFromFavorites", removableFavorites),
                printSet("deletedItems", deletableItems),
                printSet("updatedThumbnail", updatedThumbnails),
                printSet("changedItems", changedItems));
        return sb.toString();
    }

    /**
     * Internal convenience method to conditionally print items in a set.
     * @param title the title to use for the set
     * @param set the set to be printed
     * @return a String representing the set with title, null if set is empty
     */
    @CheckForNull
    private String printSet(final String title, final Set<CMSItem> set) {
        return set.isEmpty() ? null : title + set;
    }
}
