package com.amazon.cloud9.cms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.amazon.cloud9.provider.BrowserProvider;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.kindle.cms.api.ItemSimilarities;
import com.google.common.collect.Sets;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A utility class to build CMS state to represent browser activity.
 */
class CMSState {
    private static final Logger log = LoggerFactory.getLogger(CMSState.class);

    /**
     * The items currently and eligibly to be displayed in favorites.
     */
    private final Set<CMSItem> favorites;

    /**
     * The item to be displayed on the carousel to represent the current state of the app.
     */
    @CheckForNull
    private final CMSItem carouselItem;

    /**
     * Returns the state of the application which is representative of what is expected to be
     * displayed by the CMS.
     * @param context The application context.
     * @param browserClient The browser provider client.
     * @return A CMSState instance populated by the application's content.
     */
    public static CMSState getAppState(final Context context, final BrowserProviderClient browserClient) {
        // Favorites come from the provider; the carousel always shows the shared app item.
        return new CMSState(getFavoriteItems(context, browserClient), CMSItem.forApp(context));
    }

    /**
     * Initializes an empty CMS State without favorites or carousel item.
     */
    public CMSState() {
        // Diffing from this empty state adds every valid favorite and removes nothing.
        this.favorites = Collections.emptySet();
        this.carouselItem = null;
    }

    /**
     * Initializes a CMS State with content items to populate favorites.
     * @param favorites List of items to populate the user's favorites
     * @param carouselItem The item to be displayed on the carousel
     */
    public CMSState(final Collection<CMSItem> favorites, final CMSItem carouselItem) {
        // Copied into a new set, so later changes to the caller's collection do not reach this
        // state. Items that share an id keep only one entry.
        this.favorites = Sets.newHashSet(favorites);
        this.carouselItem = carouselItem;
    }

    /**
     * Provides an immutable collection of favorites for this state.
     * @return A list of CMS items eligible to be displayed in favorites.
     */
    public Collection<CMSItem> getFavorites() {
        return Collections.unmodifiableSet(this.favorites);
    }

    /**
     * Provides the proper carousel item for this state.
     * @return A {@link CMSItem} to be displayed in the carousel.
     */
    @CheckForNull
    public CMSItem getCarouselItem() {
        return this.carouselItem;
    }

    /**
     * Compute a difference between the current CMS State and the new state.
     * @param newState The new state to compare to this state.
     * @return A structure that applies changes to this state to transform it to the new state.
     */
    public <T> CMSItemChanges diff(final CMSState newState) {
        final CMSItemChanges changeList = new CMSItemChanges();

        // For new items added to the favorites that are not present in the old set, add
        for (final CMSItem item : Sets.difference(newState.favorites, this.favorites)) {
            if (item.isValid()) {
                changeList.addToFavorites(item);
            }
        }

        // For old items in the favorites that are not present in the new set, remove
        for (final CMSItem item : Sets.difference(this.favorites, newState.favorites)) {
            // An item that left the favorites is recorded both as removed from favorites and as
            // deleted.
            changeList.removeFromFavorites(item);
            changeList.delete(item);
        }

        // Elements come from newState; since equality is by id, the inner loop finds the old
        // instance to compare its title and thumbnail.
        final Sets.SetView<CMSItem> intersection = Sets.intersection(newState.favorites, this.favorites);
        for (final CMSItem newItem : intersection) {
            // An item that became invalid produces no change, so what was last pushed for it
            // stays.
            if (newItem.isValid()) {
                for (final CMSItem oldItem : this.favorites) {
                    if (newItem.equals(oldItem)) {
                        // The checks are ordered: an old invalid item is re-added rather than
                        // changed, and a title or path change outranks a URI-only change. Each
                        // item gets at most one action.
                        if (!oldItem.isValid()) {
                            changeList.addToFavorites(newItem);
                        } else if (oldItem.isChanged(newItem)) {
                            changeList.changed(newItem);
                        } else if (oldItem.isThumbnailUpdated(newItem)) {
                            changeList.updateThumbnail(newItem);
                        }
                        break;
                    }
                }
            }
        }
        return changeList;
    }

    /**
     * List all items that exist in the database.
     * @param browserClient The browser provider client.
     */
    private static Set<CMSItem> getFavoriteItems(
        final Context context,
        final BrowserProviderClient browserClient) {
        final Cursor cursor = browserClient.getCMSFavorites();
        // A null cursor gives an empty set, which a diff against a non-empty state treats as every
        // favorite removed.
        if (cursor == null) {
            return Collections.emptySet();
        } else {
            try {
                final int len = cursor.getCount();
                final Set<CMSItem> results = new HashSet<CMSItem>(len);
                while (cursor.moveToNext()) {
                    final CMSItem item = generateWebItem(cursor, context);
                    if (item != null) {
                        results.add(item);
                    }
                }
                return results;
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Retrieves the item similarities for the provided content items.
     * @param context The application context.
     * @param browserClient A reference to the browser provider client.
     * @return The item similarities to be provided to CMS.
     */
    public static ItemSimilarities generateSimilarities(
        final Context context,
        final BrowserProviderClient browserClient) {

        final Cursor cursor = browserClient.getCMSItemSimilarities();
        if (cursor == null) {
            return new ItemSimilarities();
        } else {
            try {
                final ItemSimilarities similarities = new ItemSimilarities();
                // On an empty cursor isAfterLast is true at once, so no similarity is added.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Columns are read by position: 0 id, 1 title, 2 thumbnail URI. The provider's
                    // query must return them in this order.
                    final String id = cursor.getString(0);
                    final String title = cursor.getString(1);
                    final String thumbnailURI = cursor.getString(2);
                    // Rows without a thumbnail URI, or whose file cannot be constructed, are
                    // dropped here, unlike generateWebItem, which keeps them without a path.
                    if (thumbnailURI != null) {
                        try {
                            final File file = BrowserProvider.constructFileFromUri(context, Uri.parse(thumbnailURI));
                            final String thumbnailPath = file.getAbsolutePath();
                            // The similarity gets the local file path parsed as a Uri, not the
                            // original content URI.
                            similarities.addSimilarity(id, title, Uri.parse(thumbnailPath));
                        } catch (FileNotFoundException x) {
                            // drop item if thumbnail cannot be constructed
                        }
                    }
                    cursor.moveToNext();
                }
                return similarities;
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Generate a new CMS item from the cursor.
     * @param cursor the cursor pointing to the row containing the CMS item to be retrieved
     * @param context the context necessary to locate the thumbnail file
     * @return the newly-constructed item, without a thumbnail path if the file cannot be constructed
     */
    private static CMSItem generateWebItem(final Cursor cursor, final Context context) {
        final String id = cursor.getString(0);
        final String title = cursor.getString(1);
        final String thumbnailUri = cursor.getString(2);

        String thumbnailPath = null;
        if (thumbnailUri != null) {
            try {
                final File file = BrowserProvider.constructFileFromUri(context, Uri.parse(thumbnailUri));
                thumbnailPath = file.getAbsolutePath();
            } catch (FileNotFoundException e) {
                // The item is still returned, with a null path, so isValid() is false and diff
                // does not push it.
                log.error("failed to construct thumbnail for CmsItem {}", id);
            }
        }
        
        return CMSItem.forWebItem(id, title, thumbnailUri, thumbnailPath);
    }

}
