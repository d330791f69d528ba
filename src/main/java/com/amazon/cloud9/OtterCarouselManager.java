/*
 * Keeps the device carousel and favorites in step with the browser's pages through a CMS client.
 * Each public notify call, and each change to the carousel setting, queues a task on one
 * single-threaded executor. The tasks therefore run in submission order, and the cached enabled
 * flag and the last-accessed flag are updated only on that thread after construction. A carousel
 * update reads the current item from the home-content provider, stamps it with the last-accessed
 * time from a one-row metadata table, and attaches trending pages as similarities. It then either
 * pushes the item or clears the carousel, and records whether the item is shown.
 */
package com.amazon.cloud9;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.amazon.cloud9.cms.CMSClient;
import com.amazon.cloud9.concurrency.LoggingNamedThreadFactory;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.provider.BrowserProvider;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.provider.OtterHomeContent;
import com.amazon.kindle.cms.api.ItemSimilarities;
import com.amazon.kindle.cms.api.SortableName;
import com.amazon.kindle.cms.api.Thumbnail;
import com.amazon.kindle.cms.api.WebItem;

import java.io.FileNotFoundException;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages otter carousel behavior.
 */
public class OtterCarouselManager {
    public static final String OTTER_CAROUSEL_ITEM_METADATA_TABLE = "otter_carousel_item_metadata";
    public static final String ITEM_METADATA_PATH = "otterCarouselItemMetadata";
    public static final Uri OTTER_CAROUSEL_ITEM_METADATA_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.amazon.cloud9").appendPath(ITEM_METADATA_PATH).build();
    private static final Logger log = LoggerFactory.getLogger(OtterCarouselManager.class);
    /**
     * Caps how many trending pages are offered as similarities, through a LIMIT appended to the
     * sort order.
     */
    private static final int NUMBER_OF_ITEM_SIMILARITIES = 12;
    /**
     * This stays null until initialize runs, so getInstance returns null before then.
     */
    private static OtterCarouselManager instance;

    /**
     * A cached copy of the setting; the observer compares new values against it, so only real
     * changes send or clear the carousel.
     */
    private boolean isCarouselEnabled;
    /**
     * Set by the task that onResume queues and consumed by the next carousel send, so the
     * last-accessed time is written at most once per resume.
     */
    private boolean lastAccessedNeedsUpdate = false;
    private CMSClient cmsApiClient;
    private final Context context;
    private final ContentResolver resolver;
    /**
     * Because this is one thread, the task onResume queues to set lastAccessedNeedsUpdate always
     * runs before the carousel task queued right after it.
     */
    private final ExecutorService pool;
    private final Observer settingsObserver = new Observer() {
        @Override
        public void update(final Observable observable,  Object arg) {
            // The new value is read on the thread that raised the notification, then compared on
            // the pool thread, so the comparison and update happen in order with the other queued
            // work.
            final boolean newIsCarouselEnabled = ((WebViewSettings)observable).isCarouselEnabled();
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    if (observable instanceof WebViewSettings
                            && newIsCarouselEnabled != isCarouselEnabled) {
                        isCarouselEnabled = newIsCarouselEnabled;
                        if (isCarouselEnabled) {
                            sendCarouselNotification();
                        } else {
                            sendClearCarouselNotification();
                        }
                    }
                }
            });
        }
    };


    public static final class OtterCarouselItemMetadataColumns {
        public static final String LAST_ACCESSED = "last_accessed";
        public static final String ITEM_VISIBLE = "item_visible";

        private OtterCarouselItemMetadataColumns() {
            // Hide ctor
        }
    }

    /**
     * The setting is read into the cache before the observer is registered, so the first
     * notification acts only if the value really differs.
     */
    private OtterCarouselManager(Context context, EventManager applicationEventManager) {
        this.context = context;
        resolver = context.getContentResolver();
        pool = Executors.newSingleThreadExecutor(new LoggingNamedThreadFactory("OtterCarouselManager", log));
        cmsApiClient =  new CMSClient(context, applicationEventManager);
        isCarouselEnabled = WebViewSettings.getInstance().isCarouselEnabled();
        WebViewSettings.getInstance().addObserver(settingsObserver);
    }

    public synchronized static void initialize(Context context, EventManager applicationEventManager) {
        // Each call builds a new manager with its own executor and replaces the stored instance.
        instance = new OtterCarouselManager(context, applicationEventManager);
    }

    public static OtterCarouselManager getInstance() {
        return instance;
    }

    /**
     * Notify that a previously visited item in the carousel may now
     * be different and needs to be updated.
     */
    public void notifyOtterCarouselChanged() {
        // The enabled check runs when the task executes, not when it is queued, so a send queued
        // before the setting was turned off is skipped.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                if (isCarouselEnabled) {
                    sendCarouselNotification();
                }
            }
        });
    }

    /**
     * Notify that a favorite that has previously been favorited may now have different
     * data associated with it.
     * @param id the id of the favorited item.
     */
    public void notifyOtterFavoriteChanged(final long id) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                if (isCarouselEnabled) {
                    sendFavoriteNotification(id);
                }
            }
        });
    }

    /**
     * Notify that a favorite has been added.
     * @param url the url of the favorite that has been added
     */
    public void notifyOtterFavoriteAdded(final String url) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                if (isCarouselEnabled) {
                    sendAddToFavoritesNotification(url);
                }
            }
        });
    }

    /**
     * Notify that a favorite has been removed.
     * @param url the url of the favorite that has been removed
     */
    public void notifyOtterFavoriteRemoved(final String url) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                if (isCarouselEnabled) {
                    sendRemoveFromFavoritesNotification(url);
                }
            }
        });
    }

    /**
     * Repopulates the carousel.
     */
    public void onResume(Intent intent) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                // Setting the flag inside a queued task keeps it on the pool thread with the other
                // reads and writes of that flag.
                lastAccessedNeedsUpdate = true;
            }
        });
        notifyOtterCarouselChanged();
    }

    void sendClearCarouselNotification() {
        cmsApiClient.removeWebItemsFromCarousel();
    }

    void sendCarouselNotification() {
        // The time is written before the item is read because readItemFromProvider copies the
        // stored last-accessed time into the item's date.
        if (lastAccessedNeedsUpdate) {
            lastAccessedNeedsUpdate = false;
            setLastAccessed(System.currentTimeMillis());
        }
        WebItem carouselWebItem = readCarouselItemFromProvider();
        // When the provider has no carousel row, or no image path can be found, the item is marked
        // hidden and the carousel is emptied.
        if(carouselWebItem == null){
            setCarouselItemVisible(false);
            cmsApiClient.removeWebItemsFromCarousel();
        } else {
            ItemSimilarities carouselWebItemSimilarities = getItemSimilarities(carouselWebItem);
            setCarouselItemVisible(true);
            cmsApiClient.updateItemInCarousel(carouselWebItem, carouselWebItemSimilarities);
        }
    }

    void sendFavoriteNotification(long id) {
        // The id is checked against the pages table first, so a page that is no longer a favorite
        // sends no update.
        if(isFavorite(String.valueOf(id))) {
            cmsApiClient.updateItem(readFavoriteItemFromProvider(id));
        }
    }

    void sendAddToFavoritesNotification(String url) {
        long pageId = findPageByUrl(url);
        // A -1 result means no page row has this url, so nothing is sent.
        if (pageId != -1) {
            WebItem favoriteWebItem = readFavoriteItemFromProvider(pageId);
            if (favoriteWebItem == null) {
                return;
            }
            cmsApiClient.updateItem(favoriteWebItem);
            // The item id comes from the provider's key column of the favorite row.
            cmsApiClient.addToFavorites(favoriteWebItem.getId(), true);
        }
    }

    void sendRemoveFromFavoritesNotification(String url) {
        long pageId = findPageByUrl(url);
        if (pageId != -1) {
            // Removal uses the page _id as a string and does not read the favorite item.
            cmsApiClient.removeFromFavorites(String.valueOf(pageId), true);
        }
    }

    void setLastAccessed(long timestamp) {
        ContentValues values = new ContentValues(1);
        values.put(OtterCarouselItemMetadataColumns.LAST_ACCESSED, timestamp);
        resolver.update(OTTER_CAROUSEL_ITEM_METADATA_URI, values, null, null);
    }

    void setCarouselItemVisible(boolean isVisible) {
        // Visibility is stored as the strings "Y" and "N"; isCarouselItemVisible counts only "Y"
        // as visible.
        String s = isVisible?"Y":"N";
        ContentValues values = new ContentValues(1);
        values.put(OtterCarouselItemMetadataColumns.ITEM_VISIBLE, s);
        resolver.update(OTTER_CAROUSEL_ITEM_METADATA_URI, values, null, null);
    }

    boolean isCarouselItemVisible() {
        String[] projection = { OtterCarouselItemMetadataColumns.ITEM_VISIBLE };
        Cursor otterHomeData = null;
        try {
            otterHomeData = resolver.query(OTTER_CAROUSEL_ITEM_METADATA_URI, projection, null, null, null);
            // An empty metadata table reads as not visible.
            return otterHomeData.moveToFirst() && "Y".equals(otterHomeData.getString(0));
        } finally {
            if (otterHomeData != null) {
                otterHomeData.close();
            }
        }
    }

    private WebItem readCarouselItemFromProvider() {
        // These column names are looked up by name in readItemFromProvider, so they must match
        // what it reads.
        String[] projection = {
                "key",
                "title",
                "thumbnailUri",
                "previewUri"};
        return readItemFromProvider(OtterHomeContent.CAROUSEL_URI, projection);
    }

    private WebItem readFavoriteItemFromProvider(long id) {
        String[] projection = {
                "key",
                "title",
                "thumbnailUri",
                "previewUri"};
        // For id 42, the path segment "42" is appended to FAVORITES_URI to address that one
        // favorite.
        Uri favoriteUri = OtterHomeContent.FAVORITES_URI.buildUpon().appendEncodedPath(String.valueOf(id)).build();
        return readItemFromProvider(favoriteUri, projection);
    }

    /**
     * Only the first row is used. The result is null when there is no row, or when an image file
     * is missing and no default thumbnail exists.
     */
    private WebItem readItemFromProvider(Uri uri, String[] projection) {
        Cursor cursor = resolver.query(uri, projection, null, null, null);
        assert cursor != null;
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            String key = cursor.getString(cursor.getColumnIndex("key"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            Uri thumbnailUri = Uri.parse(cursor.getString(cursor.getColumnIndex(
                    "thumbnailUri")));
            Uri previewUri = Uri.parse(cursor.getString(cursor.getColumnIndex(
                    "previewUri")));
            long lastAccessed = getLastAccessed();

            String thumbnailFilePath;
            String previewFilePath;
            // The thumbnail and preview URIs are turned into absolute file paths, since the item
            // carries file paths.
            try {
                // file schemed uri
                thumbnailFilePath = BrowserProvider
                        .constructFileFromUri(context, thumbnailUri)
                        .getAbsolutePath();
                previewFilePath = BrowserProvider
                        .constructFileFromUri(context, previewUri)
                        .getAbsolutePath();
            } catch (FileNotFoundException e) {
                log.warn("Unable to retrieve thumbnail filepath", e);
                // If either file cannot be found, both thumbnail and preview use the same default
                // image, even if one of the two files existed.
                previewFilePath = BrowserProviderClient.getDefaultThumbnail(context);
                thumbnailFilePath = previewFilePath;
                if (thumbnailFilePath == null) {
                    //there is no default image, cannot send uri
                    return null;
                }
            }

            return new WebItem(
                    key,
                    new SortableName(title, title.toUpperCase()),
                    new Thumbnail(previewFilePath, thumbnailFilePath, null),
                    "-",
                    new Date(lastAccessed));
        } finally {
            cursor.close();
        }
    }

    /**
     * This returns 0 when the metadata table is empty, which gives the item a date of 0
     * milliseconds since the epoch.
     */
    private long getLastAccessed() {
        String[] projection = { OtterCarouselItemMetadataColumns.LAST_ACCESSED };
        Cursor cursor = resolver.query(
                OTTER_CAROUSEL_ITEM_METADATA_URI,
                projection,
                null,
                null,
                null);
        assert cursor != null;
        try {
            if (!cursor.moveToFirst()) {
                return 0;
            }
            return cursor.getLong(cursor.getColumnIndex(
                    OtterCarouselItemMetadataColumns.LAST_ACCESSED));
        } finally {
            cursor.close();
        }
    }

    /**
     * The key is matched against the page _id. A missing row counts as not a favorite, and any
     * non-zero is_favorite counts as a favorite.
     */
    private boolean isFavorite(String key) {
        boolean result = false;
        Cursor c = resolver.query(BrowserProviderClient.PAGES_URI,
                new String[] { "is_favorite" },
                "_id=?",
                new String[] { key }, null);
        assert c != null;
        try {
            if (!c.moveToFirst()) {
                return result;
            }
            return c.getInt(0) != 0;
        } finally {
            c.close();
        }
    }

    /**
     * The first page with this url wins; -1 signals no match to both favorites senders.
     */
    private long findPageByUrl(String url){
        Cursor c = resolver.query(BrowserProviderClient.PAGES_URI,
                new String[] { "_id" },
                "url=?",
                new String[] { url }, null);
        assert c != null;
        try {
            if (!c.moveToFirst()) {
                return -1;
            }
            return c.getLong(0);
        } finally {
            c.close();
        }
    }

    private ItemSimilarities getItemSimilarities(WebItem carouselWebItem) {
        ItemSimilarities itemSimilarities = new ItemSimilarities();
        String projection[] = { "_id", "name",
                "smallScreenshotUri"};
        // The sort string carries the limit, so rows come in ascending _id order and there are at
        // most 12 of them. This works when the provider puts the sort string after ORDER BY in
        // SQL.
        String sortOrder = "_id limit " + NUMBER_OF_ITEM_SIMILARITIES;
        Cursor c = resolver.query(BrowserProviderClient.TRENDING_PAGES_URI, projection, null, null, sortOrder);
        assert c != null;
        try {
            if (!c.moveToFirst()) {
                // No trending pages gives an empty similarities object, not null, so the carousel
                // update still goes ahead.
                return itemSimilarities;
            }
            while (!c.isAfterLast()) {
                String id = c.getString(0);
                String title = c.getString(1);
                String thumbnail = c.getString(2);
                String filepath = null;
                // Rows with no screenshot, or whose file cannot be found, are skipped, so fewer
                // than 12 similarities can be returned.
                if (thumbnail != null) {
                    try {
                        // file schemed uri
                        filepath = BrowserProvider
                                .constructFileFromUri(context, Uri.parse(thumbnail))
                                .getAbsolutePath();
                        // The similarity gets a Uri parsed from the resolved absolute path, not
                        // the original screenshot URI.
                        itemSimilarities.addSimilarity(id, title, Uri.parse(filepath));
                    } catch (FileNotFoundException fne) {
                        // Not going to add similarity to list since no thumbnail exists
                    }
                }
                // Advancing at the end of each pass, including skipped rows, is what ends the
                // isAfterLast loop.
                c.moveToNext();
            }
            return itemSimilarities;

        } finally {
            c.close();
        }
    }
}
