package com.amazon.cloud9.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;

/**
 * Shared contract between the home content provider and its clients: actions, query parameters,
 * column names, MIME types and URIs.
 */
public interface OtterHomeContent {
    // Column name on which results from the content provider can be sorted
    static final String COL_LAST_ACCESSED = "lastAccessed";

    static final String ACTION_CONTENT_ADD = "com.amazon.provider.CONTENT_ADD";
    static final String ACTION_CONTENT_UPDATE = "com.amazon.provider.CONTENT_UPDATE";

    /**
     * Informs the implementation that any currently stored content by this provider should be wiped from storage.
     */
    static final String ACTION_CONTENT_DELETE = "com.amazon.provider.CONTENT_DELETE";

    /**
     * In the event that the implementation of OtterHomeContent should publish an event that does not have fine-grained
     * visibility into the specific type of change or URI, the implementation MAY use ACTION_CONTENT_BULK_UPDATE
     */
    static final String ACTION_CONTENT_BULK_UPDATE = "com.amazon.provider.CONTENT_BULK_UPDATE";


    /**
     * Restricts the results to the content types specified by one of the constants below
     */
    static final String QUERY_PARAM_TYPE = "type";


    /**
     * Limits the results to a specific number
     */
    static final String QUERY_PARAM_LIMIT = "limit";


    /**
     * Sorts the results according to a specific column. Sort orders are one of the constants below
     */
    static final String QUERY_PARAM_SORT = "sort";



    /**
     * Value of QUERY_PARAM_SORT to indicate results should be sorted by the total number of times the page was accessed
     */
    static final String SORT_HITCOUNT = "hitCount";

    /**
     * Value of QUERY_PARAM_SORT to indicate results should be sorted by the last accessed time of the page
     */
    static final String SORT_LAST_ACCESSED = "lastAccessed";



    /**
     * Primary key of an index/column in the resources source
     */
    static final String COL_KEY= "key";

    /**
     * The URI to pass to an intent-data parameter of the Otter browser when the item is selected.
     */
    static final String COL_VIEW_INTENT_URI = "viewIntentUri";

    /**
     * URI refers to the opaque blob of data in the content store of OtterHomeContent. Due to its opaqueness, this value
     * is provider specific
     */
    static final String COL_THUMBNAIL_URI = "thumbnailUri";

    /**
     * URI refers to the opaque blob of data in the content store of OtterHomeContent. Due to its opaqueness, this value
     * is provider specific
     */
    static final String COL_PREVIEW_URI = "previewUri";

    static final String COL_TITLE = "title";
    
    /**
     * In the store this column reads the pages "bookmarked" flag.
     */
    static final String COL_TYPE = "type";

    /**
     * The web URL of the item
     */
    static final String COL_WEBURL = "webUrl";
    
    /**
     * The favorite key that can be used by the OtterHome content provider to update the favorite status of an item.
     * The value is the page ID
     */
    static final String COL_FAVORITE_KEY = "favorite_key";
    
    /**
     * Binary value indicating whether an item is currently favorited. This field may be used in UPDATES via
     * ContentValues to indicate a change in user state
     */
    static final String COL_IS_FAVORITE = "is_favorite";

    /**
     * MIME types for list URIs and single-item URIs respectively.
     */
    static final String CONTENT_LIST_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.amazon.cloud9itemtype";
    static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.amazon.cloud9itemtype";

    static final String CONTENT_IMAGE_TYPE = "image/png";


    static final String PERMISSION = "com.amazon.CONTENT_PROVIDER_ACCESS";

    /**
     * Values for QUERY_PARAM_TYPE; NEWTAB, like any unknown or absent type, applies no restriction
     * and returns all rows.
     */
    public static final String CT_BOOKMARK = "BOOKMARK";
    public static final String CT_HISTORY = "HISTORY";
    public static final String CT_NEWTAB = "NEWTAB";

    /**
     * Path segments matched by the store under the "com.amazon.cloud9" authority, which must equal
     * OtterHomeContentStore.AUTHORITY.
     */
    public static final String HOME_PATH = "otterHome";
    public static final String SEARCH_PATH = "otterSearch";
    public static final String CAROUSEL_PATH = "otterCarousel";
    public static final String FAVORITES_PATH = "otterFavorites";


    /**
     * All of the contents for the NewTabActivity
     */
    static final Uri ALL_CONTENT_URI = new Uri.Builder()
                                               .scheme(ContentResolver.SCHEME_CONTENT)
                                               .authority("com.amazon.cloud9")
                                               .appendPath(HOME_PATH)
                                               .build();

    /**
     * All of the content in the carousel on the NewTabActivity
     */
    static final Uri CAROUSEL_URI = new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.amazon.cloud9")
            .appendPath(CAROUSEL_PATH)
            .build();
    
    /**
     * All of the favorites content
     */
    static final Uri FAVORITES_URI = new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.amazon.cloud9")
            .appendPath(FAVORITES_PATH)
            .build();

    /**
     * Appended as the id, so CAROUSEL_ITEM_URI ends in "otterCarousel/0"; the store treats the
     * carousel path with or without an id alike.
     */
    static final long CAROUSEL_ITEM_KEY = 0L;

    static final Uri CAROUSEL_ITEM_URI = ContentUris.withAppendedId(CAROUSEL_URI, CAROUSEL_ITEM_KEY);
}
