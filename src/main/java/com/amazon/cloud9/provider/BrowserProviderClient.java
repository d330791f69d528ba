package com.amazon.cloud9.provider;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.cloud9.BitmapPromise;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.BrowserPlatformFeatures;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.event.BookmarkAddedEvent;
import com.amazon.cloud9.event.BookmarkChangedEvent;
import com.amazon.cloud9.event.BookmarkRemovedEvent;
import com.amazon.cloud9.event.DeviceFavoriteChangedEvent;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.PlaceholderThumbnailRequest;
import com.amazon.cloud9.event.TabEntryInsertedEvent;
import com.amazon.cloud9.event.TabEntryRemovedEvent;
import com.amazon.cloud9.event.TabEntryTitleChangedEvent;
import com.amazon.cloud9.event.TabEntryUrlChangedEvent;
import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.history.AllHistoryClearedEvent;
import com.amazon.cloud9.history.UrlHistoryClearedEvent;
import com.google.common.base.Strings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.impl.Cloud9Logger;

/**
 * A process-wide singleton. initialize must run before getInstance. Most write paths synchronize
 * on this instance, so a read followed by a write is not interleaved with another synchronized
 * call.
 */
public class BrowserProviderClient {

    /**
     * The authority used to access Cloud9 Provider.
     */
    public static final String AUTHORITY = "com.amazon.cloud9";
    /**
     * A URI referencing the set of saved bookmarks and pages visited.
     */
    public static final Uri PAGES_URI =
        Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/" + "pages");
    /**
     * A URI referencing the most visited pages.
     */
    public static final Uri MOST_VISITED_URI =
        Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/" + "most_visited");
    /**
     * A URI referencing the suggest query.
     */
    public static final Uri SUGGEST_URI =
        Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/" + "search_suggest_query");
    /**
     * A projection that returns the count of the number of pages stored.
     */
    public static final String COUNT_PROJECTION = "count(*) as count";
    /**
     * A URI referencing bookmark thumbnails.
     */
    public static final Uri THUMBNAIL_URI = PAGES_URI.buildUpon().appendPath("thumbnail").build();
    /**
     * A URI referencing small bookmark thumbnails.
     */
    public static final Uri SMALL_THUMBNAIL_URI = PAGES_URI.buildUpon().appendPath("small_thumbnail").build();
    /**
     * A URI referencing the list of tabs.
     */
    public static final Uri TABS_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/tabs");
    /**
     * A URI referencing the table used to hold the list of tab navigation history entries.
     */
    public static final Uri TABS_HISTORY_URI =
        Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/tab_history");
    /**
     * A URI referencing the table that holds tab chooser entries
     */
    public static final Uri TAB_CHOOSER_URI =
        Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/tab_chooser");
    /**
     * A URI referencing the table that holds tab chooser thumbnails
     */
    public static final Uri TAB_CHOOSER_THUMBNAIL_URI =
        Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/tab_chooser/thumbnail");
    /**
     * A URI referencing the table that holds tab chooser entries, and filters out the most recent entry using this
     * content provider's custom query behavior.
     */
    public static final Uri TAB_CHOOSER_ITEMS_URI =
        Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/tab_chooser_items");
    /**
     * A URI for the trending pages content store.
     */
    public static final Uri TRENDING_PAGES_URI =
        Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/" + "trending_pages");
    /**
     * A URI for the full-size trending pages thumbnail content store.
     */
    public static final Uri TRENDING_PAGES_THUMBNAIL_URI =
        Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/" + "trending_pages"
                + "/thumbnail");
    /**
     * A URI for the small trending pages thumbnail content provider.
     */
    public static final Uri TRENDING_PAGES_SMALL_THUMBNAIL_URI =
        Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/" + "trending_pages"
                + "/small_thumbnail");
    /**
     * A URI for the Silk suggested pages content store.
     */
    public static final Uri SILK_SUGGESTS_URI =
        Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/"
                + SilkSuggestsContentStore.URI_PATH_SILK_SUGGESTS);
    /**
     * A URI for the Silk suggested pages thumbnail content store.
     */
    public static final Uri SILK_SUGGESTS_THUMBNAIL_URI =
        Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/"
                + SilkSuggestsContentStore.URI_PATH_SILK_SUGGESTS_THUMBNAIL);
    /**
     * A URI for the saved pages content store.
     */
    public static final Uri SAVED_PAGES_URI =
            Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/" + "saved_pages");
    /**
     * A URI for the saved pages thumbnail content provider.
     */
    public static final Uri SAVED_PAGES_THUMBNAIL_URI =
            Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/" + "saved_pages"
                    + "/thumbnail");
    /**
     * A URI referencing the domain logos.
     */
    public static final Uri DOMAIN_LOGOS_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/"
            + "domainlogos");
    /**
     * A URI referencing the domain logos thumbnails.
     */
    public static final Uri DOMAIN_LOGOS_THUMBNAILS_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY
            + "/" + "domainlogos" + "/thumbnail");
    /**
     * A URI referencing the current user-agent preferences.
     */
    public static final Uri USER_AGENT_PREFERENCES_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY
            + "/" + "user_agent_preferences");
    /**
     * A URI referencing the domain performance stats table
     */
    public static final Uri DOMAIN_PERF_STATS_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/"
            + "domain_perf_stats");
    /**
     * A URI referencing the url performance stats table
     */
    public static final Uri URL_PERF_STATS_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/"
            + "url_perf_stats");

    /**
     * A special value used for the current history index, indicating that the tab's history is empty.
     */
    public static final int EMPTY_TAB_HISTORY_INDEX = -1;

    /**
     * Column names in the pages table.
     */
    public static final class PagesColumns {

        public static final String ID = "_id";

        public static final String BOOKMARKED = "bookmarked";

        public static final String DOMAIN = "domain";

        public static final String FAVICON = "favicon";

        public static final String FAVICON_LOCAL_FILE = "favicon_local_file";

        public static final String TITLE = "title";

        public static final String TOUCH_ICON = "touch_icon";

        public static final String TOUCH_ICON_URL = "touch_icon_url";

        public static final String URL = "url";

        public static final String THUMBNAIL = "thumbnail";

        public static final String VISITS = "visits";

        /**
         * If 1, indicates the page was preloaded. If null or 0, indicates the page was visited by the user.
         */
        public static final String IS_PRELOADED = "is_preloaded";

        /**
         * timestamp (epoch time in milliseconds) for last time the page was visited
         */
        public static final String VISITED_ON = "visited_on";

        /**
         * timestamp (epoch time in milliseconds) for last time the page thumbnail was updated
         */
        public static final String THUMBNAIL_UPDATED_ON = "thumbnail_updated_on";

        /**
         * If 1, indicates the page is a saved page. If null or 0, indicates that the page is a regular old page.
         */
        public static final String IS_SAVED = "is_saved";

        /**
         * 0 means not a favorite. 1 means the page is in the user's set of device favorites.
         */
        public static final String IS_FAVORITE = "is_favorite";

        // Do not instantiate
        private PagesColumns() {
        }
    }

    /**
     * Column names in the tabs table.
     */
    public static final class TabsColumns {

        /**
         * The tab ID. It is not necessarily in sequential order.
         */
        public static final String ID = "_id";

        /**
         * The tab position in the list, starting with 0.
         */
        public static final String POSITION = "position";

        /**
         * Flag that indicates if the tab is selected or not (can be null)
         */
        public static final String SELECTED = "selected";

        /**
         * The tab's URL (can be null).
         */
        public static final String URL = "url";

        /**
         * The ID of the application that created the tab (can be null).
         */
        public static final String APPLICATION_ID = "app_id";

        /**
         * Flag that indicates if this tab is a private tab. If null or 0, this is a non-private tab.
         */
        public static final String IS_PRIVATE = "is_private";

        /**
         * Flag that indicates if this tab is a home tab. If null or 0, this is a non-home tab.
         */
        public static final String IS_HOME = "is_home";

        /**
         * The index of the current history element for this tab. This is an index into the {@link TABS_HISTORY_URI}
         * table, filtered on the tab's ID. Can be {@link #EMPTY_TAB_HISTORY_INDEX} if the tab has no history.
         */
        public static final String CURRENT_HISTORY_INDEX = "history_index";

        /**
         * The tab's title (can be null).
         */
        public static final String TITLE = "title";

        // Do not instantiate
        private TabsColumns() {
        }
    }

    /**
     * Column names in the tab history table.
     */
    public static final class TabHistoryColumns {

        /**
         * The ID of the tab to which the history entry belongs.
         */
        public static final String TAB_ID = "tab_id";

        /**
         * The index of the history entry in relation to its tab. History indices begin at 0.
         */
        public static final String HISTORY_INDEX = "history_index";

        /**
         * The actual data of the history entry.
         */
        public static final String DATA = "data";

        // Do not instantiate
        private TabHistoryColumns() {
        }
    }

    /**
     * Column names in the tab chooser table
     */
    public static final class TabChooserColumns {

        /**
         * Unique identifier for tab chooser entry.
         */
        public static final String ID = "_id";

        /**
         * The tab ID. Used to associate a tab chooser entry with a tab. These may not be in sequential
         * order.
         */
        public static final String TAB_ID = "tab_id";
        /**
         * The current tab chooser entry's url.
         */
        public static final String URL = "url";

        /**
         * The current tab chooser entry's thumbnail. Thumbnails are stored as
         * files on disk, and this is the location.
         */
        public static final String THUMBNAIL_URI = "thumbnailUri";
        /**
         * The current tab chooser entry's thumbnail update time (a long in milliseconds since the epoch).
         */
        public static final String THUMBNAIL_UPDATED_ON = "thumbnailUpdatedOn";

        /**
         * If 1, then the thumbnail was generated as a placeholder thumbnail instead of having an actual screenshot.
         */
        public static final String IS_PLACEHOLDER = "is_placeholder";

        /**
         * Do not instantiate
         */
        private TabChooserColumns() {
        }
    }

    /**
     * Column names in the trending pages table, it contains the url and related
     * screenshots of the trending pages
     */
    public static final class TrendingPagesColumns {

        /**
         * Unique identifier for trending pages entry.
         */
        public static final String ID = "_id";

        /**
         * The current page url.
         */
        public static final String URL = "url";

        /**
         * The current page name.
         */
        public static final String NAME = "name";

        /**
         * The full screen shot URI of the trending page. Thumbnails are stored as files
         * on disk, and this is the location.
         */
        public static final String SCREENSHOT_URI = "screenshotUri";

        /**
         * The small screen shot URI of the trending page.
         */
        public static final String SMALL_SCREENSHOT_URI = "smallScreenshotUri";

        /**
         * The number of times a user has been to the trending page.
         */
        public static final String VISITS = "visits";

        /**
         * The feedback for this page by the user.
         */
        public static final String USER_FEEDBACK = "userFeedback";

        /**
         * Do not instantiate
         */
        private TrendingPagesColumns() {
        }
    }

    /**
     * Column names in the saved pages content storage table.
     */
    public static final class SavedPagesColumns {
        /**
         * unique identifier for the saved page
         */
        public static final String ID = "_id";

        /**
         * the title of the saved page
         */
        public static final String TITLE = "title";
        /**
         * the web address of the saved page
         */
        public static final String URL = "url";

        /**
         * 1 if the save content is considered "an article", 0 otherwise.
         */
        public static final String IS_ARTICLE = "is_article";

        /**
         * timestamp for when the saved page was added
         */
        public static final String SAVED_ON = "saved_on";
        /**
         * what URI referred the user to the saved page
         */
        public static final String REFERER = "referer";
        /**
         * Uri of the thumbnail computed for the saved page
         */
        public static final String THUMBNAIL = "thumbnail";
        /**
         * the file name of the saved page's web archive
         */
        public static final String WEBARCHIVE_FILE = "webarchive_file";

        /** number of times the page was visited */
        public static final String VISITS = "visits";

        /**
         * the current download status of the saved page.
         */
        public static final String DOWNLOAD_STATUS = "download_status";

        /**
         * the current download progress of the saved page.
         */
        public static final String DOWNLOAD_PROGRESS = "download_progress";

        /**
         * an estimated size of the web archive file
         */
        public static final String WEBARCHIVE_FILE_SIZE = "webarchive_file_size";

        private SavedPagesColumns() {
        }
    }

    /**
     * The Domain logos content provider table
     */
    public static final class DomainLogosColumns {
        /**
         * Unique identifier for domain logo entry.
         */
        public static final String ID = "_id";

        /**
         * rootdomain - the actual domain from the webpage url
         */
        public static final String DOMAIN = "domain";

        /**
         * The host the domain logo belongs to.
         */
        public static final String HOST = "host";

        /**
         * The current domain logo image.
         */
        public static final String THUMBNAIL_URI = "thumbnailUri";

        /**
         * The domain logo time to live.
         */
        public static final String TIME_TO_LIVE = "ttl";

        /**
         * Do not instantiate
         */
        private DomainLogosColumns() {
        }
    }

    /**
     * User-Agent preferences table
     */
    public static final class UserAgentPreferencesColumns {
        /**
         * Unique identifier for user-agent preferences entry.
         */
        public static final String ID = "_id";
        /**
         * The domain TLD that should be used as a key for the preference
         */
        public static final String DOMAIN = "domain";
        /**
         * The preferred User-Agent for the given domain
         */
        public static final String USER_AGENT = "user_agent";

        /**
         * Hide the constructor
         */
        private UserAgentPreferencesColumns() {
        }
    }

    /**
     * Common columns for performance stats, intended to be joined with url or domain
     */
    public static class PerfStatsColumns {
        /**
         * Unique identifier for stats entry.
         */
        public static final String ID = "_id";

        /**
         * Time that this entry was updated
         */
        public static final String VISITED_ON = "visited_on";
        /**
         * The total number of loads
         */
        public static final String TOTAL_COUNT = "total_count";

        /**
         * The number of loads that use cloud as a source.
         */
        public static final String ON_CLOUD_COUNT = "on_cloud_count";
        /**
         * The number of loads that use off-cloud as a source.
         */
        public static final String OFF_CLOUD_COUNT = "off_cloud_count";

        /**
         * Accumulated stats from onCloud page loads
         */
        public static final String ON_CLOUD_STAT = "on_cloud_stat";
        /**
         * Accumulated stats from offCloud page loads
         */
        public static final String OFF_CLOUD_STAT = "off_cloud_stat";

        private PerfStatsColumns() {
        }
    }

    /**
     * Domain based performance stats used for stats based optimization work
     */
    // CHECKSTYLE:OFF
    public static final class DomainPerfStatsColumns extends PerfStatsColumns {
        // CHECKSTYLE:ON
        /** The domain this entry is for */
        public static final String DOMAIN = "domain";

        private DomainPerfStatsColumns() {
        }
    }

    /**
     * URL based performance stats used for stats based optimization work
     */
    // CHECKSTYLE:OFF
    public static final class UrlPerfStatsColumns extends PerfStatsColumns {

        // CHECKSTYLE:ON
        /** The url this entry is for */
        public static final String URL = "url";

        private UrlPerfStatsColumns() {
        }

    }

    /**
     * This keeps only rows visited at some point. Null, 0 and the -1 written by history clearing
     * are all excluded.
     */
    private static final String SELECT_LAST_VISITED_PAGES = "IFNULL(" + PagesColumns.VISITED_ON + ",0) > 0";
    /**
     * Don't include bookmarked or favorite items.
     */
    private static final String SELECT_DELETABLE_PAGES = "NOT IFNULL(" + PagesColumns.BOOKMARKED
                            + ", 0) AND NOT IFNULL(" + PagesColumns.IS_FAVORITE + ", 0)";

    public static final int MAX_HISTORY_ITEMS = 250;
    public static final int PURGE_CHECK_FREQUENCY = 50;
    /**
     * Values for TABS table
     */
    private static final String[] TABS_COLUMNS =
        new String[] {TabsColumns.ID, TabsColumns.POSITION, TabsColumns.SELECTED, TabsColumns.URL,
            TabsColumns.APPLICATION_ID, TabsColumns.CURRENT_HISTORY_INDEX, TabsColumns.IS_HOME, TabsColumns.IS_PRIVATE,
            TabsColumns.TITLE, };

    /**
     * These indexes must follow the order of TABS_COLUMNS. Reordering that array without
     * renumbering them breaks every cursor read of tabs.
     */
    public static final int TABS_COLUMN_INDEX_ID = 0;
    public static final int TABS_COLUMN_INDEX_POSITION = 1;
    public static final int TABS_COLUMN_INDEX_CURRENT = 2;
    public static final int TABS_COLUMN_INDEX_URL = 3;
    public static final int TABS_COLUMN_INDEX_APPLICATION_ID = 4;
    public static final int TABS_COLUMN_INDEX_CURRENT_HISTORY_INDEX = 5;
    public static final int TABS_COLUMN_INDEX_IS_HOME = 6;
    public static final int TABS_COLUMN_INDEX_PRIVATE = 7;
    public static final int TABS_COLUMN_INDEX_TITLE = 8;

    /**
     * Column indexes for the values in {@link #TAB_HISTORY_PROJECTION}.
     */
    public static final int TAB_HISTORY_COLUMN_INDEX_TAB_ID = 0;
    public static final int TAB_HISTORY_COLUMN_INDEX_HISTORY_INDEX = 1;
    public static final int TAB_HISTORY_COLUMN_INDEX_DATA = 2;

    /** Filename for where to store the platform-supplied thumbnail image */
    private static final String DEFAULT_THUMBNAIL_FILE = "pages_thumbnail_default";

    private static final Logger log = LoggerFactory.getLogger(BrowserProviderClient.class);
    /**
     * Columns used to build a bookmark bundle
     */
    private static final String[] BOOKMARK_BUNDLE_PROJECTION = new String[] {
        PagesColumns.ID, PagesColumns.TITLE, PagesColumns.URL, PagesColumns.TOUCH_ICON_URL, PagesColumns.FAVICON };

    private static final String[] LAST_VISITED_PROJECTION = new String[] { PagesColumns.TITLE, PagesColumns.URL };

    /**
     * Tab history projection
     */
    private static final String[] TAB_HISTORY_PROJECTION = new String[] {
        TabHistoryColumns.TAB_ID, TabHistoryColumns.HISTORY_INDEX,
        TabHistoryColumns.DATA };
    // The count of number of history items checked for maximum history limit.
    public int historyPurgeCheckCounter = -1;

    /**
     * The resolver/context.
     */
    private final ContentResolver resolver;
    private final Context context;

    private static BrowserProviderClient instance;

    /**
     * Private instance for the implementation
     */
    private BrowserProviderClient(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    // Occurs during startup of the singleton
    public synchronized static void initialize(Context context) {
        // A second call replaces the instance. Callers that already hold the old one keep using
        // it.
        instance = new BrowserProviderClient(context);
    }

    public static BrowserProviderClient getInstance() {
        // The check applies only with assertions enabled. Otherwise getInstance returns null
        // before initialize has run.
        assert instance != null;
        return instance;
    }

    @CheckForNull
    private Cursor findBy(Uri tableUri, String searchColumn, String searchValue, String[] projection) {
        // Every lookup is a single equality test with the value bound as an argument, never
        // concatenated into the SQL.
        return resolver.query(tableUri, projection, searchColumn + " = ?", new String[] { searchValue }, null);
    }

    @CheckForNull
    private Cursor findBy(Uri tableUri, String searchColumn, String searchValue, String resultColumn) {
        return findBy(tableUri, searchColumn, searchValue, new String[] { resultColumn });
    }

    /**
     * The result is null when no row matches, when the cursor is null, or when the column holds
     * null.
     */
    @CheckForNull
    private String findStringBy(Uri tableUri, String searchColumn, String searchValue, String resultColumn) {
        String value = null;
        Cursor cursor = findBy(tableUri, searchColumn, searchValue, resultColumn);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    value = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        return value;
    }

    /**
     * The result is -1 when the cursor is null or no row matches. A stored value of -1 therefore
     * cannot be told apart from a missing row.
     */
    private long findLongBy(Uri tableUri, String searchColumn, String searchValue, String resultColumn) {
        long value = -1;
        Cursor cursor = findBy(tableUri, searchColumn, searchValue, resultColumn);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    value = cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        return value;
    }

    /**
     * The result is false when no row matches. Any non-zero integer counts as true.
     */
    private boolean findBooleanBy(Uri tableUri, String searchColumn, String searchValue, String resultColumn) {
        boolean value = false;
        Cursor cursor = findBy(tableUri, searchColumn, searchValue, resultColumn);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    value = cursor.getInt(0) != 0;
                }
            } finally {
                cursor.close();
            }
        }
        return value;
    }

    /**
     * Find an arbitrary page in the page cursor
     * @param projection the projection for the cursor, what columns to return
     * @return the resulting cursor
     */
    @CheckForNull
    public Cursor findPageBy(String searchColumn, String searchValue, String[] projection) {
        return findBy(PAGES_URI, searchColumn, searchValue, projection);
    }

    public synchronized long visitPage(String url, boolean isReload) {
        return visitPage(url, isReload, true);
    }

    /**
     * Synchronized so that the lookup and the insert below cannot interleave with another
     * synchronized call on this client. Without that, two such calls could each insert a row for
     * the same URL. Returns -1 for URLs that are neither page nor saved-page URIs, for a null
     * cursor, for an unknown URL when allowCreate is false, and for a failed insert.
     */
    public synchronized long visitPage(String url, boolean isReload, boolean allowCreate) {
        boolean isSavedPage = Urls.isSavedPageUri(url);
        if (!Urls.isPageUri(url) && !isSavedPage) {
            return -1;
        }

        long id = -1;
        long now = System.currentTimeMillis();
        Cursor cursor = findPageByUrl(url, new String[] {PagesColumns.ID, PagesColumns.VISITS });
        if (cursor == null) {
            return id;
        }

        try {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
                int visits = cursor.getInt(1);

                ContentValues values = new ContentValues(2);
                // A reload refreshes VISITED_ON but leaves the visit count unchanged. A real visit
                // increments it here and mirrors the new count into the saved pages table when the
                // URL is a saved page.
                if (!isReload) {
                    values.put(PagesColumns.VISITS, visits + 1);
                    if (isSavedPage) {

                        visitSavedPage(url, visits + 1);
                    }
                }
                values.put(PagesColumns.VISITED_ON, now);
                updatePage(id, values);
            } else if (allowCreate) {
                // The purge runs only on the path that inserts a new row. Revisits and reloads
                // never trigger a check and never advance the purge counter.
                checkAndPurgeHistoryIfNecessary();

                String title = Urls.toIri(url);
                ContentValues values = new ContentValues(6);
                values.put(PagesColumns.URL, url);
                values.put(PagesColumns.TITLE, title);
                values.put(PagesColumns.BOOKMARKED, 0);
                values.put(PagesColumns.IS_SAVED, isSavedPage);
                values.put(PagesColumns.VISITS, 1);
                values.put(PagesColumns.VISITED_ON, now);
                // A new row starts with THUMBNAIL_UPDATED_ON at 0. The placeholder stored below
                // passes isDefaultThumbnail = true, so it never sets a real update time.
                values.put(PagesColumns.THUMBNAIL_UPDATED_ON, 0);

                if (isSavedPage) {
                    visitSavedPage(url, 1);
                }

                Uri uri = resolver.insert(PAGES_URI, values);
                if (uri != null) {
                    id = ContentUris.parseId(uri);
                    if (id != -1L && BrowserPlatformFeatures.ENABLE_THUMBNAILS) {
                        EventManager eventManager =
                            BrowserApplication.fromAndroidContext(context).getEventManager();
                        BitmapPromise holder = new PlaceholderThumbnailRequest(url, title).post(eventManager);
                        // A fresh random file name is used because a new row has no thumbnail file
                        // to reuse.
                        updatePageThumbnail(id, UUID.randomUUID().toString(), holder.getBitmap(), true);
                    }
                }
            }
        } finally {
            cursor.close();
        }

        return id;
    }

    /**
     * Update a bookmark with the given information. <br>
     * If the url does not exist in the database, a new bookmark entry is created
     * @param url the bookmark's url
     * @param title the bookmark's title
     * @param favicon the bookmark's favicon, null if update the title only
     * @return - true if the requested bookmark was successfully updated
     */
    public synchronized boolean updateBookmark(String url, String title, @CheckForNull Bitmap favicon) {
        ContentValues values = new ContentValues(4);
        values.put(PagesColumns.URL, url);
        values.put(PagesColumns.TITLE, title);
        if (favicon != null) {
            values.put(PagesColumns.FAVICON, encodeBitmap(favicon));
        }
        values.put(PagesColumns.BOOKMARKED, 1);

        long id = findPageIdByUrl(url);
        if (id > -1) {
            // When a row already exists, only the columns put above change. A null favicon leaves
            // the stored favicon as it was. No bookmark event fires from this method.
            if (resolver.update(ContentUris.withAppendedId(PAGES_URI, id), values, null, null) < 1) {
                log.error("Could not update bookmark for {}", id);
                return false;
            }
        } else {
            Uri uri = resolver.insert(PAGES_URI, values);
            if (uri == null) {
                log.error("Could not insert bookmark");
                return false;
            }
        }
        return true;
    }

    /**
     * Get a bundle for the last visited page
     * @return the resulting bundle
     */
    @CheckForNull
    public Bundle getLastVisitedPageBundle() {
        Bundle bundle = null;
        Cursor cursor =
            resolver.query(PAGES_URI, LAST_VISITED_PROJECTION, SELECT_LAST_VISITED_PAGES, null,
                    PagesColumns.VISITED_ON + " desc limit 1");
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    bundle = new Bundle();
                    bundle.putString(PagesColumns.TITLE, cursor.getString(0));
                    bundle.putString(PagesColumns.URL, cursor.getString(1));
                }
            } finally {
                cursor.close();
            }
        }
        return bundle;
    }

    /**
     * Create a bundle for a bookmark given the URL,
     * @param url - the URL for the desired bookmark
     * @return a bundle containing the requested page, null if no such entry exists
     */
    @CheckForNull
    public Bundle getBookmarkBundle(String url) {
        Bundle bundle = null;
        Cursor cursor = findPageBy(PagesColumns.URL, url, BOOKMARK_BUNDLE_PROJECTION);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    bundle = new Bundle();
                    bundle.putLong(PagesColumns.ID, cursor.getLong(0));
                    bundle.putString(PagesColumns.TITLE, cursor.getString(1));
                    bundle.putString(PagesColumns.URL, cursor.getString(2));
                    bundle.putString(PagesColumns.TOUCH_ICON_URL, cursor.getString(3));
                    bundle.putByteArray(PagesColumns.FAVICON, cursor.getBlob(4));
                }
            } finally {
                cursor.close();
            }
        }
        return bundle;
    }

    /**
     * @return the total number of bookmark items
     */
    public long getBookmarkCount() {
        // The result is the value of COUNT_PROJECTION for rows flagged as bookmarks, or -1 if the
        // query returned no cursor.
        return findLongBy(PAGES_URI, PagesColumns.BOOKMARKED, "1", COUNT_PROJECTION);
    }

    /**
     * @return the total number of history items
     */
    public long getUnbookmarkedHistoryCount() {
        return findLongBy(PAGES_URI, PagesColumns.BOOKMARKED, "0", COUNT_PROJECTION);
    }

    /**
     * Check to see if a URL is already a bookmark
     * @param url - the url in question
     * @return true of the URL is bookmarked false otherwise
     */
    public boolean isBookmarked(String url) {
        return findBooleanBy(PAGES_URI, PagesColumns.URL, url, PagesColumns.BOOKMARKED);
    }

    /**
     * Make a bookmark for this URL from the local device.
     * This will fire the {@link BookmarkChangedEvent}
     * @param url - the given url
     * @see {@link BookmarkAddedEvent}
     */
    public void makeBookmark(String url) {
        ContentValues cv = new ContentValues(1);
        cv.put(PagesColumns.BOOKMARKED, 1);
        // The event fires only when a row with this URL exists. An unvisited URL is not inserted
        // as a bookmark.
        if (updatePage(url, cv)) {
            fireBookmarkUpdatedEvent(new BookmarkAddedEvent(url));
        }
    }

    /**
     * Remove a bookmark locally from the given URL. If the URL is not a bookmark, nothing happens.
     * <b> Note: </b>It is assumed that the calling user was the one who deleted the bookmark.
     * If the user didn't, use @link{removeBookmark(String, boolean)}
     * This will fire the event {@link BookmarkChangedEvent}
     * @param url - the URL to remove
     */
    @Deprecated
    public void removeBookmark(String url) {
        removeBookmark(url, true);
    }

    public void removeBookmark(String url, boolean byUser) {
        ContentValues cv = new ContentValues(1);
        cv.put(PagesColumns.BOOKMARKED, 0);
        if (updatePage(url, cv)) {
            fireBookmarkUpdatedEvent(new BookmarkRemovedEvent(url, byUser));
        }
    }

    public void removeCurrentBookmarks() {
        ContentValues cv = new ContentValues(1);
        cv.put(PagesColumns.BOOKMARKED, 0);
        // This clears every bookmark flag in one update and, unlike removeBookmark, fires no
        // event.
        resolver.update(PAGES_URI, cv, PagesColumns.BOOKMARKED + "=1", null);
    }

    public void fireBookmarkUpdatedEvent(BookmarkChangedEvent<?> event) {
        fireEvent(event);
    }

    private void fireEvent(Event<?> event) {
        EventManager eventManager = BrowserApplication.fromAndroidContext(context).getEventManager();
        eventManager.post(event);
    }

    /** @returns true if the page is a favorite false otherwise */
    public boolean isFavorite(String url) {
        return findBooleanBy(PAGES_URI, PagesColumns.URL, url, PagesColumns.IS_FAVORITE);
    }

    /** Set's whether this page should be a favorite **/
    public boolean setFavorite(String url, boolean isFavorite) {
        ContentValues cv = new ContentValues(1);
        cv.put(PagesColumns.IS_FAVORITE, isFavorite ? 1 : 0);

        boolean success = updatePage(url, cv);
        if (success) {
            fireEvent(new DeviceFavoriteChangedEvent(url, isFavorite));
        }
        return success;
    }

    /**
     * Update the title for a page that is not a bookmark
     * @param id                the page's id
     * @param title             the page's title
     */
    public void updatePageTitle(long id, String title) {
        ContentValues cv = new ContentValues(1);
        cv.put(PagesColumns.TITLE, title);
        // The selection limits the change to rows whose BOOKMARKED is 0, so a bookmark's title is
        // not overwritten by the page title.
        resolver.update(ContentUris.withAppendedId(PAGES_URI, id), cv, PagesColumns.BOOKMARKED + " = 0", null);
    }

    /**
     * Update the favicon for a page
     * @param id                the page's id
     * @param favicon           the page's new favicon
     */
    public void updatePageFavicon(long id, Bitmap favicon) {
        Cursor faviconFileCursor = findPageById(id, new String[] {PagesColumns.FAVICON_LOCAL_FILE });
        if (faviconFileCursor == null) {
            return;
        }

        try {
            if (faviconFileCursor.moveToFirst()) {
                String faviconFilename = faviconFileCursor.getString(0);
                if (Strings.isNullOrEmpty(faviconFilename)) {
                    faviconFilename = "favicon_" + UUID.randomUUID().toString();
                } else {
                    // An existing favicon file name is reused, so the file is overwritten rather
                    // than duplicated. A random name is generated only when the page has none yet.
                    // Nothing happens if no page has this ID.
                    faviconFilename = Uri.parse(faviconFilename).getLastPathSegment();
                }
                updatePageFavicon(id, faviconFilename, favicon);
            }
        } finally {
            faviconFileCursor.close();
        }
    }

    /**
     * Update the favicon for a page
     * @param pageId            the page's id
     * @param newFaviconFilename the filename to store the favicon with (without path)
     * @param favicon           the page's new favicon
     */
    public void updatePageFavicon(long pageId, String newFaviconFilename, Bitmap favicon) {

        String faviconFileLocation = null;

        try {
            faviconFileLocation =  writeFaviconToDisk(context, favicon, newFaviconFilename);
        } catch (FileNotFoundException e) {
            log.error("Error writing favicon data.\n{}", Cloud9Logger.getFormattedStackTraceWithoutMessages(e));
        }

        // The database keeps both an inline PNG blob and the absolute file path. Neither is
        // written unless the file write succeeded.
        if (faviconFileLocation != null) {
            ContentValues cv = new ContentValues(2);
            cv.put(PagesColumns.FAVICON, encodeBitmap(favicon));
            cv.put(PagesColumns.FAVICON_LOCAL_FILE, faviconFileLocation);

            updatePage(pageId, cv);
        }
    }

    /**
     * Utility method for writing a given bitmap image to disk
     * @return  The String location of the file written, ready to store in the platform database
     */
    @CheckForNull
    private String writeFaviconToDisk(Context context, Bitmap favicon, String newFaviconFilename)
            throws FileNotFoundException {

        // The file lands directly in the app's files directory under the given name. The full
        // absolute path is what gets stored.
        StringBuilder sb = new StringBuilder();
        sb.append(context.getFilesDir().getAbsolutePath());
        sb.append(File.separator);
        sb.append(newFaviconFilename);
        File file = new File(sb.toString());

        if (writeImageToFile(context, file, favicon)) {
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * Update the thumbnail for a page
     * @param id                the page's id
     * @param thumbnail         the page's new thumbnail
     */
    public void updatePageThumbnail(long id, Bitmap thumbnail) {
        Cursor thumbnailCursor = findPageById(id, new String[] {PagesColumns.THUMBNAIL });
        if (thumbnailCursor == null) {
            return;
        }

        try {
            if (thumbnailCursor.moveToFirst()) {
                String encodedThumbnail = thumbnailCursor.getString(0);
                if (Strings.isNullOrEmpty(encodedThumbnail)) {
                    encodedThumbnail = UUID.randomUUID().toString();
                } else {
                    // Only the last path segment is kept. This drops the authority, the path and
                    // the "updated" query parameter. For example,
                    // ".../pages/thumbnail/abc?updated=123" yields "abc", so the same file is
                    // overwritten in place.
                    encodedThumbnail = Uri.parse(encodedThumbnail).getLastPathSegment();
                }
                updatePageThumbnail(id, encodedThumbnail, thumbnail, false);
            }
        } finally {
            thumbnailCursor.close();
        }
    }

    /**
     * Update the thumbnail for a page
     * @param id                the page's id
     * @param encodedThumbnial  the name of the file to store the thumbnail
     * @param thumbnail         the thumbnail to write
     */
    public void updatePageThumbnail(long id, String encodedThumbnial, Bitmap thumbnail, boolean isDefaultThumbnail) {
        // The thumbnail name goes in through appendEncodedPath, so it must already be URI-safe.
        // Random UUID strings are.
        long updatedOn = System.currentTimeMillis();
        // Create updated timestamp so image reloads when updated
        Uri thumbnailFileName = THUMBNAIL_URI.buildUpon()
                .appendEncodedPath(encodedThumbnial)
                .appendQueryParameter("updated", String.valueOf(updatedOn))
                .build();

        boolean thumbnailWroteToDisk = false;
        thumbnailWroteToDisk = writeImageToFile(context, thumbnailFileName, thumbnail);

        if (thumbnailWroteToDisk) {
            ContentValues cv = new ContentValues(1);
            cv.put(PagesColumns.THUMBNAIL, thumbnailFileName.toString());
            // A default or placeholder thumbnail keeps the previous THUMBNAIL_UPDATED_ON. That way
            // it is not reported as a fresh screenshot by getLastThumbnailUpdate.
            if (!isDefaultThumbnail) {
                cv.put(PagesColumns.THUMBNAIL_UPDATED_ON, updatedOn);
            }
            // The row is updated only after the file write succeeds. A failed write leaves the old
            // thumbnail URI pointing at the old file.
            updatePage(id, cv);
        }

    }

    /**
     * Utility method for writing a given bitmap image to disk
     * @return boolean  true if successfully wrote the file, false o.w.
     */
    public static boolean writeImageToFile(Context context, File imageFile, Bitmap imageBitmap) {
        // A null bitmap returns false without touching the disk, and callers then leave their
        // database rows unchanged.
        if (imageBitmap == null) {
            log.warn("Null bitmap passed when updating page image");
            if (log.isDebugEnabled()) {
                log.debug("Null bitmap passed when updating page image: " + imageFile.toString());
            }
            return false;
        }

        boolean success = false;
        File temporaryImageFile = null;
        try {
            // Write into a temporary file next to the target file first
            temporaryImageFile = File.createTempFile(imageFile.getName(), null, imageFile.getParentFile());
            // The second argument false makes the file readable by every user, not only the owner.
            temporaryImageFile.setReadable(true, false);
            FileOutputStream thumbnailOutputStream = new FileOutputStream(temporaryImageFile);
            // The quality argument has no effect for PNG, which is lossless.
            imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, thumbnailOutputStream);
            thumbnailOutputStream.close();

            // Move the temporary file to the target file
            success = temporaryImageFile.renameTo(imageFile);
        } catch (IOException e) {
            log.error("Error writing image data.\n{}", Cloud9Logger.getFormattedStackTraceWithoutMessages(e));
            if (log.isDebugEnabled()) {
                log.debug("Error writing image data to " + imageFile.toString(), e);
            }
        } finally {
            // If there was an error writing our image or renaming our temporary file, we need to delete it
            if (!success && temporaryImageFile != null) {
                // This cleanup runs both when writing fails and when the rename fails, so no
                // temporary file is left beside the target.
                if (!temporaryImageFile.delete()) {
                    log.warn("Unable to delete " + temporaryImageFile);
                }
            }
        }
        return success;
    }

    /**
     * Write an image to the file represented by the given URI.
     *
     * @return  Whether or not saving was successful.
     */
    public static boolean writeImageToFile(Context context, Uri uri, Bitmap imageBitmap ) {
        boolean success = false;

        File imageFile;
        try {
            // The content URI is mapped to a file under the provider's storage. A URI the provider
            // cannot map returns false instead of throwing.
            imageFile = BrowserProvider.constructFileFromUri(context, uri);
            success = writeImageToFile(context, imageFile, imageBitmap);
        } catch (FileNotFoundException e) {
            log.error("Unable to open file to write image.\n{}", Cloud9Logger.getFormattedStackTraceWithoutMessages(e));
            if (log.isDebugEnabled()) {
                log.debug("Unable to open file to write image: " + uri.toString(), e);
            }
        }

        return success;
    }

    /**
     * Get the URI to the device level default thumbnail, write it if necessary
     *
     * @param context   The context of the application, used to open file streams
     *
     * @return  URI to the default thumbnail if successful, null otherwise
     */
    @CheckForNull
    public static String getDefaultThumbnail(Context context) {

        // The default image is written once and then reused, because only the file's existence is
        // checked. The returned value is a plain absolute file path.
        File defaultThumbnailFile = new File(context.getFilesDir() + File.separator + DEFAULT_THUMBNAIL_FILE);

        // Check if we've already written the default thumbnail to disk
        if (!defaultThumbnailFile.exists()) {
            // Write the default thumbnail to disk if we need to
            BitmapDrawable defaultThumbnail =
                    (BitmapDrawable) context.getResources().getDrawable(R.drawable.default_page_thumbnail);
            // The drawable is cast to BitmapDrawable, so the resource must be a bitmap. A failed
            // write returns null, and the next call tries again.
            if (!writeImageToFile(context, defaultThumbnailFile, defaultThumbnail.getBitmap())) {
                return null;
            }
        }

        return defaultThumbnailFile.getAbsolutePath();
    }

    /**
     * Update the touch icon for a page that has already been visited.
     * @param url               the page's url
     * @param touchIcon         the page's new touch icon
     */
    public void updatePageTouchIcon(String url, Bitmap touchIcon) {
        ContentValues cv = new ContentValues(1);
        cv.put(PagesColumns.TOUCH_ICON, encodeBitmap(touchIcon));
        updatePage(url, cv);
    }

    /**
     * Update the touch icon url for a page that has already been visited
     * @param pageId           the page's id
     * @param touchIconUrl      the page's new touch icon url
     */
    public void updatePageTouchIconUrl(long pageId, String touchIconUrl) {
        ContentValues cv = new ContentValues(1);
        cv.put(PagesColumns.TOUCH_ICON_URL, touchIconUrl);
        updatePage(pageId, cv);
    }

    public synchronized boolean updatePage(String url, ContentValues cv) {
        // The result is true when at least one row has this URL.
        return resolver.update(PAGES_URI, cv, PagesColumns.URL + "=?", new String[] {url }) > 0;
    }

    public synchronized void updatePage(long pageId, ContentValues cv) {
        resolver.update(ContentUris.withAppendedId(PAGES_URI, pageId), cv, null, null);
    }

    public synchronized void removeAllTabs() {
        resolver.delete(TABS_URI, null, null);
    }

    /**
     * Clear history of a given page, looked up by url.
     * Bookmarked and favorite items will only have their history cleared.
     * @param url the url of the page that should have its history cleared
     */
    public synchronized boolean clearPageHistory(String url) {
        ContentValues values = new ContentValues(2);
        values.put(PagesColumns.VISITS, 0);
        values.put(PagesColumns.VISITED_ON, -1);
        values.put(PagesColumns.THUMBNAIL_UPDATED_ON, 0);
        int results = 0;
        // Delete the row, unless it's bookmarked or a favorite
        results += resolver.delete(PAGES_URI, PagesColumns.URL + " = ? AND " + SELECT_DELETABLE_PAGES,
                        new String[] {url });
        // Reset the visits of whatever remains
        results += resolver.update(PAGES_URI, values, PagesColumns.URL + " = ?", new String[] {url });

        fireEvent(new UrlHistoryClearedEvent(url));
        return results > 0;
    }

    public synchronized void clearHistory() {
        // An empty argument array is passed because SELECT_DELETABLE_PAGES has no placeholders.
        int deleted = resolver.delete(PAGES_URI, SELECT_DELETABLE_PAGES, new String[] {});
        log.debug("Cleared History: deleted " + deleted + " entries");

        ContentValues values = new ContentValues(2);
        values.put(PagesColumns.VISITS, 0);
        values.put(PagesColumns.VISITED_ON, -1);
        // With a null selection every remaining row is reset, which means every bookmark and every
        // favorite.
        int cleared = resolver.update(PAGES_URI, values, null, null);
        log.debug("Cleared bookmarks visited data: cleared " + cleared + " entries");

        // Remove browser tab history so that the navigation back/forward history is removed from the backstack and
        // removed from the home screen.
        clearTabsHistory();
        // Remove the platform's WebView navigation backing store
        AmazonWebKitFactories.getDefaultFactory().getHistoryManager().clearHistory();
        fireEvent(new AllHistoryClearedEvent());
    }

    /*
     * Methods related to maximium history limit
     */
    /**
     * Check number of entries in history cursor if counter reaches 50 to see if we have to delete too many items in the
     * history table.
     */
    private void checkAndPurgeHistoryIfNecessary() {
        // Check history count every time it's 50th check.
        if (++historyPurgeCheckCounter % PURGE_CHECK_FREQUENCY != 0) {
            return;
        }

        // Execution reaches this point on the first call ever, because the counter starts at -1
        // and is incremented to 0. After that it reaches here once in every PURGE_CHECK_FREQUENCY
        // calls. Resetting to 0 keeps the counter small.
        historyPurgeCheckCounter = 0;
        log.debug("Checking max history");
        String selection = SELECT_DELETABLE_PAGES;
        String sortOrder = PagesColumns.VISITED_ON + " DESC";

        // The query selects only deletable rows, so bookmarks and favorites never count toward
        // MAX_HISTORY_ITEMS and are never purged. The rows are sorted newest visit first, so the
        // rows skipped past the limit are the most recently visited.
        Cursor c = resolver.query(PAGES_URI, new String[] {PagesColumns.ID }, selection, null, sortOrder);
        if (c == null) {
            return;
        }

        try {
            int historySize = c.getCount();
            log.debug("History size is: " + historySize);
            if (historySize > MAX_HISTORY_ITEMS) {
                log.debug("Need to delete page entries");
                // Every row the loop reaches after this position is deleted one at a time by _id.
                // This happens before visitPage inserts its new row, so the page being added is
                // not counted.
                c.moveToPosition(MAX_HISTORY_ITEMS - 1);

                // Delete the older entries past that position.
                while (c.moveToNext()) {
                    // Get the _id to delete on.
                    int id = c.getInt(0);

                    // Delete this visited page entry.
                    resolver.delete(PAGES_URI, PagesColumns.ID + "=?", new String[] { String.valueOf(id) });
                }
            }
        } finally {
            c.close();
        }
    }

    /**
     * Replaces preloaded pages in the table.
     */
    public void replacePreloadedPages() {
        resolver.call(PAGES_URI, "replacePreloadedPages", null, null);
    }

    /**
     * Insert a new tab into the database.
     * @param tabId             the tab's ID
     * @param appId             the ID of the creating application
     * @param position          the desired position of the tab
     * @param isPrivate         whether or not to create a private tab
     * @param isHome            whether or not to create a home tab
     * @return true on success, otherwise false
     */
    public boolean insertTab(long tabId, @CheckForNull String appId, int position,
            boolean isPrivate, boolean isHome) {

        Uri uri;
        // Only the database write is under the lock. The event is posted after the lock is
        // released and fires even when the insert returned null.
        synchronized (this) {
            ContentValues cv = new ContentValues(5);
            cv.put(TabsColumns.ID, tabId);
            cv.put(TabsColumns.POSITION, position);
            cv.put(TabsColumns.APPLICATION_ID, appId);
            cv.put(TabsColumns.IS_PRIVATE, isPrivate);
            cv.put(TabsColumns.IS_HOME, isHome);
            uri = resolver.insert(TABS_URI, cv);
        }
        fireEvent(new TabEntryInsertedEvent(tabId));
        return uri != null;
    }

    /**
     * Update a tab. Currently, it can only update the isHome field
     * @param tabId the tab's id
     * @param isHome whether or not the tab should be a home tab.
     */
    public void setTabIsHome(long tabId, boolean isHome) {
        synchronized (this) {
            ContentValues values = new ContentValues(1);
            values.put(TabsColumns.IS_HOME, isHome);
            int updated = resolver.update(TABS_URI, values, TabsColumns.ID + " = ?",
                                            new String[] {String.valueOf(tabId) });
            // Anything other than exactly one updated row is logged, including an unknown tab ID.
            if (updated != 1) {
                log.error("Failed to update tab isHome for tab " + tabId);
            }
        }
    }

    /**
     * Sets whether or not the tab is set. This sets the value for all other tabs to false.
     * @param id    the ID of the tab that was selected
     */
    public void setCurrentTab(long id) {
        synchronized (this) {
            ContentValues oldCv = new ContentValues(1);
            oldCv.put(TabsColumns.SELECTED, 0);
            ContentValues cv = new ContentValues(1);
            cv.put(TabsColumns.SELECTED, 1);
            // The two updates run as one batch, and their order matters. Every selected tab is
            // cleared first and then the chosen tab is set. In the other order the first update
            // would also clear the tab just selected. If the ID matches no row, the second update
            // changes nothing, and afterwards no tab is selected.
            applyOperations(ContentProviderOperation.newUpdate(TABS_URI).withValues(oldCv)
                                .withSelection(TabsColumns.SELECTED + "=1", null).build(),
                            ContentProviderOperation.newUpdate(ContentUris.withAppendedId(TABS_URI, id))
                                .withValues(cv).build());
        }
    }

    /**
     * Gets the history index for the given tab.
     * @param tabId     the ID of the tab whose current history index is desired.
     * @return  the index requested, {@link #EMPTY_TAB_HISTORY_INDEX} if the tab has no history
     */
    public int getCurrentHistoryIndex(long tabId) {
        int index = EMPTY_TAB_HISTORY_INDEX;
        // The full TABS_COLUMNS projection is requested so that the TABS_COLUMN_INDEX_* constants
        // line up with the cursor's columns.
        Cursor c = findBy(TABS_URI, TabsColumns.ID, String.valueOf(tabId), TABS_COLUMNS);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    // A null index column and an unknown tab both come back as
                    // EMPTY_TAB_HISTORY_INDEX.
                    if (c.isNull(TABS_COLUMN_INDEX_CURRENT_HISTORY_INDEX)) {
                        return index;
                    }
                    index = c.getInt(TABS_COLUMN_INDEX_CURRENT_HISTORY_INDEX);
                }
            } finally {
                c.close();
            }
        }
        return index;
    }

    /**
     * Updates the given tab's current history index.
     * @param tabId     the ID of the tab to update
     * @param index     the new index
     */
    public synchronized void updateTabHistoryIndex(long tabId, int index) {
        ContentValues cv = new ContentValues(1);
        cv.put(TabsColumns.CURRENT_HISTORY_INDEX, index);
        int rowsAffected = resolver.update(TABS_URI, cv, TabsColumns.ID + " = ?",
                                           new String[] {String.valueOf(tabId) });
        if (rowsAffected == 1) {
            if (log.isDebugEnabled()) {
                log.debug("Updated current history index to " + index + " for tab " + tabId);
            }
        } else {
            log.error("Failed to update current history index for tab " + tabId);
        }
    }

    /**
     * Deletes all history entries of the given tab.
     * @param tabId the ID of the tab whose history is to be deleted.
     */
    public synchronized void clearTabHistory(long tabId) {
        ContentValues cv = new ContentValues(1);
        cv.put(TabsColumns.CURRENT_HISTORY_INDEX, EMPTY_TAB_HISTORY_INDEX);
        // The history rows and the tab's index column are changed in one batch.
        applyOperations(ContentProviderOperation.newDelete(TABS_HISTORY_URI)
                            .withSelection(TabHistoryColumns.TAB_ID + " = ?",
                                           new String[] {String.valueOf(tabId) }).build(),
                        ContentProviderOperation.newUpdate(ContentUris.withAppendedId(TABS_URI, tabId))
                            .withValues(cv).build());
    }

    /**
     * Deletes all history entries in the browser.
     */
    private synchronized void clearTabsHistory() {
        ContentValues cv = new ContentValues(1);
        cv.put(TabsColumns.CURRENT_HISTORY_INDEX, EMPTY_TAB_HISTORY_INDEX);
        // With no selection, this batch removes the history of every tab and resets every tab's
        // index.
        applyOperations(ContentProviderOperation.newDelete(TABS_HISTORY_URI).build(),
                        ContentProviderOperation.newUpdate(TABS_URI).withValues(cv).build());
    }

    /**
     * Updates the URL for the given tab.
     * @param tabId     the ID of the tab to be updated
     * @param url       the tab's new URL, may be null
     */
    public void updateTabUrl(long tabId, String url) {
        ContentValues cv = new ContentValues(1);
        cv.put(TabsColumns.URL, url);
        resolver.update(ContentUris.withAppendedId(TABS_URI, tabId), cv, null, null);
        fireEvent(new TabEntryUrlChangedEvent(tabId));
    }

    /**
     * Updates the title for the given tab.
     * @param tabId     the ID of the tab to be updated
     * @param title     the tab's new title, may be null
     */
    public void updateTabTitle(long tabId, String title) {
        ContentValues cv = new ContentValues(1);
        cv.put(TabsColumns.TITLE, title);
        resolver.update(ContentUris.withAppendedId(TABS_URI, tabId), cv, null, null);
        fireEvent(new TabEntryTitleChangedEvent(tabId));
    }

    /**
     * Appends the given web archive data as the next entry in the tab's history.
     * @param tabId     the tab to be updated
     * @param data      the new history entry's data
     */
    public synchronized void addTabHistoryItem(long tabId, byte[] data) {
        // Reading the index and inserting happen under this method's lock, so two synchronized
        // appends to the same tab cannot read the same index.
        int index = getCurrentHistoryIndex(tabId);
        // The new entry goes right after the current index: -1 (empty) gives 0, and 3 gives 4. The
        // tab's current index is not advanced here, and entries already past it are not removed.
        insertTabHistoryItem(tabId, index == EMPTY_TAB_HISTORY_INDEX ? 0 : index + 1, data);
    }

    /**
     * Inserts the given history data at the given index of the tab's history.
     * @param tabId     the tab to be updated
     * @param index     the desired index of the entry
     * @param data      the new history entry's data
     */
    private void insertTabHistoryItem(long tabId, int index, byte[] data) {
        ContentValues cv = new ContentValues(3);
        cv.put(TabHistoryColumns.TAB_ID, tabId);
        cv.put(TabHistoryColumns.HISTORY_INDEX, index);
        cv.put(TabHistoryColumns.DATA, data);
        resolver.insert(TABS_HISTORY_URI, cv);
        if (log.isDebugEnabled()) {
            log.debug("Added history item for tab " + tabId);
        }
    }

    /**
     * Returns items from the history backing store for a given tab, ordered by history index.
     * @param tabId     the tab ID whose history items are desired
     * @return a list of data blobs, each containing the data for one history item
     */
    public ArrayList<byte[]> getTabHistoryItems(long tabId) {
        ArrayList<byte[]> historyItems = new ArrayList<byte[]>();

        Cursor c = resolver.query(TABS_HISTORY_URI, TAB_HISTORY_PROJECTION, TabHistoryColumns.TAB_ID + " = ?",
                                  new String[] {String.valueOf(tabId) }, TabHistoryColumns.HISTORY_INDEX);
        if (null == c) {
            return historyItems;
        }

        try {
            while (c.moveToNext()) {
                byte[] backForwardListData = null;
                try {
                    backForwardListData = c.getBlob(TAB_HISTORY_COLUMN_INDEX_DATA);
                } catch (IllegalStateException e) {
                    log.error("Unable to read tab history data", e);
                    // One unreadable blob discards the whole tab's history, so callers get either
                    // a complete list or an empty one.
                    return new ArrayList<byte[]>();
                }
                historyItems.add(backForwardListData);
            }
        } finally {
            c.close();
        }

        return historyItems;
    }

    /**
     * Returns items from the history backing store for all tabs, ordered by history index. If an item of a tab
     * cannot be read, the items collected so far for that tab are dropped.
     * @return a map from tab ID to a list of data blobs, each containing the data for one history item
     */
    public Map<Long, ArrayList<byte[]>> getTabHistoryItems() {
        Map<Long, ArrayList<byte[]>> historyMap = new HashMap<Long, ArrayList<byte[]>>();

        // The rows are sorted by history index across all tabs. Each tab's list therefore fills in
        // index order.
        Cursor c = resolver.query(TABS_HISTORY_URI, TAB_HISTORY_PROJECTION, null, null,
                                  TabHistoryColumns.HISTORY_INDEX);
        if (null == c) {
            return historyMap;
        }

        byte[] backForwardListData = null;
        try {
            while (c.moveToNext()) {
                long tabId = -1;
                try {
                    tabId = c.getLong(TAB_HISTORY_COLUMN_INDEX_TAB_ID);
                    backForwardListData = c.getBlob(TAB_HISTORY_COLUMN_INDEX_DATA);
                    if (!historyMap.containsKey(tabId)) {
                        historyMap.put(tabId, new ArrayList<byte[]>());
                    }
                    historyMap.get(tabId).add(backForwardListData);
                } catch (IllegalStateException e) {
                    log.error("Unable to read tab history data", e);
                    if (tabId != -1 && historyMap.containsKey(tabId)) {
                        // The tab's list is emptied, but later rows of the same tab are still
                        // appended. For example, with indices 0, 1 and 2 and index 1 unreadable,
                        // the tab ends up holding only item 2. If the tab ID itself could not be
                        // read, nothing is cleared.
                        historyMap.get(tabId).clear();
                    }
                }
            }
        } finally {
            c.close();
        }
        return historyMap;
    }

    /**
     * Removes the tab located at the given position.
     * @param position  the position of the tab to remove
     */
    public void removeTab(long position) {
        // remove the tab and its history atomically, while getting its ID here
        long tabId;
        synchronized (this) {
            String positionStr = String.valueOf(position);
            tabId = findLongBy(TABS_URI, TabsColumns.POSITION, positionStr, TabsColumns.ID);
            // When no tab sits at this position, the method returns before any delete and no
            // removal event fires.
            if (tabId == -1) {
                return;
            }
            // The tab and its history are deleted in one batch. The expected count of 1 makes the
            // batch fail when the position no longer matches exactly one row, and applyOperations
            // then returns false.
            boolean success = applyOperations(
                    ContentProviderOperation.newDelete(TABS_URI)
                        .withSelection(TabsColumns.POSITION + " = ?", new String[] {positionStr})
                        .withExpectedCount(1).build(),
                    ContentProviderOperation.newDelete(TABS_HISTORY_URI)
                        .withSelection(TabHistoryColumns.TAB_ID + " = ?",
                                       new String[] {String.valueOf(tabId)})
                        .build());
            if (!success) {
                log.error("Couldn't remove tab at position {}", position);
            }
        }
        // the tab removed event is fired even if the deletion failed
        fireEvent(new TabEntryRemovedEvent(tabId));
    }

    @CheckForNull
    public Cursor getTabs() {
        return resolver.query(TABS_URI, TABS_COLUMNS, null, null, TabsColumns.POSITION);
    }

    @CheckForNull
    public Cursor findSuggestions(String query) {
        // The selection is empty and the query text is the only argument, so the provider decides
        // how the text is matched.
        return resolver.query(SUGGEST_URI, null, "", new String[] {query }, null);
    }

    @CheckForNull
    public Cursor findSuggestions(String query, int limit) {
        Uri.Builder uriBuilder = SUGGEST_URI.buildUpon();
        // The suggestion limit travels as a URI query parameter, not as SQL.
        uriBuilder.appendQueryParameter("limit", String.valueOf(limit));
        return resolver.query(uriBuilder.build(), null, "", new String[] { query }, null);
    }

    /**
     * Finds a page from its _ID
     * @param id ID of page
     * @param projection Projection for query
     * @return
     */
    @CheckForNull
    public Cursor findPageById(long id, String[] projection) {
        return findPageBy(PagesColumns.ID, String.valueOf(id), projection);
    }

    @CheckForNull
    public Cursor findPageByUrl(String url, String[] projection) {
        return findPageBy(PagesColumns.URL, url, projection);
    }

    @CheckForNull
    public String findPageUrlById(long id) {
        return findStringBy(PAGES_URI, PagesColumns.ID, String.valueOf(id), PagesColumns.URL);
    }

    public long findPageIdByUrl(String url) {
        return findLongBy(PAGES_URI, PagesColumns.URL, url, PagesColumns.ID);
    }

    /**
     * Util method for encoding favicons
     */
    public static byte[] encodeBitmap(Bitmap icon) {
        byte[] decodedIcon = null;

        // A null bitmap yields null, and that null is stored as-is in the callers' ContentValues.
        if (icon != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            icon.compress(Bitmap.CompressFormat.PNG, 100, os);
            decodedIcon = os.toByteArray();
        }

        return decodedIcon;
    }

    /** Saved Page APIs **/

    /**
     * Inserts a new saved page into the provider.
     * @return id of saved page inserted, -1 if failed.
     */
    public synchronized long insertSavedPage(String url, String title, @CheckForNull String referer, boolean isArticle) {
        ContentValues values = new ContentValues(6);
        values.put(SavedPagesColumns.TITLE, title);
        values.put(SavedPagesColumns.URL, url);
        values.put(SavedPagesColumns.IS_ARTICLE, isArticle);
        values.put(SavedPagesColumns.REFERER, referer);
        values.put(SavedPagesColumns.SAVED_ON, System.currentTimeMillis());
        values.put(SavedPagesColumns.DOWNLOAD_STATUS, 190);

        Uri savedPageUri = resolver.insert(SAVED_PAGES_URI, values);
        // The result is -1 when the insert returned no URI.
        return savedPageUri == null ? -1 : ContentUris.parseId(savedPageUri);

    }

    /**
     * Updates a saved page in the provider.
     */
    public boolean updateSavedPage(long id, ContentValues values) {
        int updateCount = resolver.update(ContentUris.withAppendedId(SAVED_PAGES_URI, id), values, null, null);
        // The result is true only when exactly one row changed. An unknown ID gives false.
        return updateCount == 1;
    }

    /**
     * Updates the download status for a saved page.
     */
    public boolean updateSavedPageDownloadStatus(long id, int downloadStatus) {
        ContentValues values = new ContentValues(1);
        values.put(SavedPagesColumns.DOWNLOAD_STATUS, downloadStatus);
        return updateSavedPage(id, values);
    }

    /**
     * Updates the download progress for a saved page.
     */
    public synchronized boolean updateSavedPageDownloadProgress(long id, int downloadProgress) {
        ContentValues values = new ContentValues(1);
        values.put(SavedPagesColumns.DOWNLOAD_PROGRESS, downloadProgress);
        return updateSavedPage(id, values);
    }

    /**
     * Find URL of web archive file for a saved page.
     * @param webarchiveFile the web archive file name.
     * @return the URL for the saved page represented by the web archive file, null if not present
     */
    @CheckForNull
    public String findSavedPageUrlByWebArchiveFile(String webarchiveFile) {
        return findStringBy(SAVED_PAGES_URI, SavedPagesColumns.WEBARCHIVE_FILE, webarchiveFile, SavedPagesColumns.URL);
    }

    /**
     * Find data for a specific saved page.
     */
    @CheckForNull
    public Cursor findSavedPageById(long id, String[] projection) {
        return findBy(SAVED_PAGES_URI, SavedPagesColumns.ID, String.valueOf(id), projection);
    }

    /**
     * Find the web archive file location for a specific Saved Page.
     * @return the web archive file name or null if not found
     */
    @CheckForNull
    public String findSavedPageWebArchiveFileById(long id) {
        return findStringBy(SAVED_PAGES_URI, SavedPagesColumns.ID, String.valueOf(id),
                            SavedPagesColumns.WEBARCHIVE_FILE);
    }

    /**
     * Finds a saved page id by its url.
     * @return the page id, or -1
     */
    public long findSavedPageIdByUrl(String url) {
        return findLongBy(SAVED_PAGES_URI, SavedPagesColumns.URL, url, SavedPagesColumns.ID);
    }

    /**
     * Update the number of this saved page visited count.
     * @param visits if >= 1 then this saved page was visited.
     */
    public void visitSavedPage(String savedPageUrl, int visits) {
        if (null == savedPageUrl) {
            return;
        }

        // This check runs only when assertions are enabled.
        assert Urls.isSavedPageUri(savedPageUrl);

        // Update using the webarchive_file taken from the saved page URL's path
        String webarchiveFile = Uri.parse(savedPageUrl).getPath();
        if (null == webarchiveFile) {
            return;
        }

        ContentValues values = new ContentValues(1);
        values.put(SavedPagesColumns.VISITS, visits);
        resolver.update(SAVED_PAGES_URI, values, SavedPagesColumns.WEBARCHIVE_FILE + "=?",
                        new String[] { webarchiveFile });
    }

    /**
     * Removes every saved page.
     */
    public synchronized void removeAllSavedPages() {
        resolver.delete(SAVED_PAGES_URI, null, null);
    }

    /**
     * Removes a saved page.
     * @return true if deleted, else false.
     */
    public synchronized boolean deleteSavedPage(String savedPageId) {
        int deleteCount = resolver.delete(SAVED_PAGES_URI, SavedPagesColumns.ID + "=?", new String[] { savedPageId });
        // The result is true only when exactly one row was deleted.
        return deleteCount == 1;
    }

    /**
     * Apply operations with atomicity
     */
    private boolean applyOperations(ContentProviderOperation... ops) {
        boolean success = false;
        try {
            // applyBatch requires an ArrayList, so the varargs are copied into one. Both failure
            // kinds only log at debug level and return false.
            resolver.applyBatch(BrowserProviderClient.AUTHORITY, new ArrayList<ContentProviderOperation>(Arrays
                                    .asList(ops)));
            success = true;
        } catch (RemoteException e) {
            log.debug("RemoteException in applying DB operation");
        } catch (OperationApplicationException e) {
            // The count logged is the number of yield points reached, out of the total number of
            // operations.
            log.debug("Error: only applied {}/{} DB operations successfully.",
                      e.getNumSuccessfulYieldPoints(), ops.length);
        }
        return success;
    }

    /**
     * Clear out saved Trending Pages.
     */
    public void clearTrendingPages() {

        Cursor cur =
                resolver.query(BrowserProviderClient.TRENDING_PAGES_URI, new String[] {TrendingPagesColumns.SCREENSHOT_URI,
                        TrendingPagesColumns.SMALL_SCREENSHOT_URI }, null, null, null);
        if (cur == null) {
            return;
        }

        // Clear screenshots from disk
        try {
            // Both screenshot files of every row are deleted before the rows are deleted. Once the
            // rows are gone, the file locations are no longer known.
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                String screenshotUri = cur.getString(0);
                String smallScreenshotUri = cur.getString(1);
                try {
                    BrowserProvider.constructFileFromUri(context, Uri.parse(screenshotUri))
                        .delete();
                } catch (FileNotFoundException e) {
                    log.warn("Error deleting thumbnail for trending page: " + screenshotUri);
                }

                try {
                    BrowserProvider.constructFileFromUri(context, Uri.parse(smallScreenshotUri))
                        .delete();
                } catch (FileNotFoundException e) {
                    log.warn("Error deleting thumbnail for trending page: " + smallScreenshotUri);
                }
                cur.moveToNext();
            }
        } finally {
            cur.close();
        }
        // Clear out table
        resolver.delete(BrowserProviderClient.TRENDING_PAGES_URI, null, null);
    }

    /**
     * Clear out the saved Silk suggested pages and their thumbnails, for the suggested pages
     * service to store anew.
     */
    public void replaceSuggestedPages() {
        Cursor cur = resolver.query(SILK_SUGGESTS_URI, new String[] {"thumbnail"}, null, null, null);
        if (cur == null) {
            return;
        }
        try {
            while (cur.moveToNext()) {
                String thumbnailUri = cur.getString(0);
                try {
                    BrowserProvider.constructFileFromUri(context, Uri.parse(thumbnailUri)).delete();
                } catch (FileNotFoundException e) {
                    log.warn("Error deleting thumbnail for suggested page: " + thumbnailUri);
                }
            }
        } finally {
            cur.close();
        }
        resolver.delete(SILK_SUGGESTS_URI, null, null);
    }

    public void updateTrendingPageFeedback(Object trendingPageId, TrendingPagesContentStore.UserFeedback userFeedback) {
        ContentValues values = new ContentValues(1);
        values.put(TrendingPagesColumns.USER_FEEDBACK, userFeedback.intValue());
        resolver.update(BrowserProviderClient.TRENDING_PAGES_URI, values,
                TrendingPagesColumns.ID + " = ?", new String[] {String.valueOf(trendingPageId) });
    }

    public int getNumberOfUnreadTrendingPages() {
        String whereClause =
            TrendingPagesColumns.USER_FEEDBACK + " != " + TrendingPagesContentStore.UserFeedback.INAPPROPRIATE
            + " AND (" + TrendingPagesColumns.VISITS + " IS NULL OR "
            + TrendingPagesColumns.VISITS + " = 0)";
        Cursor toQuery =
            resolver.query(BrowserProviderClient.TRENDING_PAGES_URI,
                    new String[] { TrendingPagesColumns.ID }, whereClause, null, null);

        int result = toQuery.getCount();
        toQuery.close();
        return result;
    }

    @CheckForNull
    public Cursor getCMSItemSimilarities() {
        // The row limit is passed as a URI query parameter, and the provider applies it.
        Uri cmsUri = TRENDING_PAGES_URI.buildUpon().appendQueryParameter("limit", "12").build();
        return resolver.query(cmsUri, new String[] {TrendingPagesColumns.ID,
            TrendingPagesColumns.NAME, TrendingPagesColumns.SMALL_SCREENSHOT_URI },
            null, null, TrendingPagesColumns.ID);
    }

    @CheckForNull
    public Cursor getCMSFavorites() {
        return resolver.query(PAGES_URI, new String[] { PagesColumns.ID, PagesColumns.TITLE,
                PagesColumns.THUMBNAIL }, PagesColumns.IS_FAVORITE, null, PagesColumns.ID);
    }

    @CheckForNull
    public String getCMSPageUrl(String id, Uri type) {
        // The type argument is the table URI to search. The row is matched on its _id column.
        return findStringBy(type, PagesColumns.ID, id, PagesColumns.URL);
    }

    @CheckForNull
    public Cursor getMostVisitedPages(String[] projection) {
        return resolver.query(MOST_VISITED_URI, projection, null, null, null);
    }

    @CheckForNull
    public Cursor getMostVisitedPagesInOrder(String[] projection) {
        return resolver.query(MOST_VISITED_URI, projection, null, null, PagesColumns.VISITS + " DESC");
    }

    /*
     * Get Most Visited page and will return all variable of the page
     */
    @CheckForNull
    public Cursor getMostVisitedPage(String[] projection, String url) {
        return findBy(MOST_VISITED_URI, PagesColumns.URL, url, projection);
    }

    /**
     * Returns the time at which the thumbnail of the page specified by the ID was updated, if it's a page in the
     * provider. If the page is not in the provider, returns 0.
     * @param pageId  the ID of the page to check
     * @return the time in milliseconds, 0 if unknown
     */
    public long getLastThumbnailUpdate(long pageId) {
        long result = findLongBy(PAGES_URI, PagesColumns.ID, String.valueOf(pageId), PagesColumns.THUMBNAIL_UPDATED_ON);
        // Both a missing page and a null cursor come back from findLongBy as -1. That value is
        // reported as 0.
        if (result == -1) {
            result = 0;
        }
        return result;
    }

    /*
     * Method determines if any of the given urls are contained within top maxResults most visited pages.
     * Returns true if at least one url is present, false otherwise
     */
    public boolean isMostVisited(String urls[], int maxResults) {
        Cursor c = getMostVisitedPages(new String[] {PagesColumns.URL });
        if (c != null) {
            try {
                c.moveToFirst();
                // At most maxResults rows are examined, in the provider's default order, and each
                // row is compared with every given URL. For example, maxResults 3 checks positions
                // 0 to 2, and 0 always gives false.
                while (c.getPosition() < maxResults && !c.isAfterLast()) {
                    for (String url : urls) {
                        String dbUrl = c.getString(0);
                        if (url.equals(dbUrl)) {
                            return true;
                        }
                    }

                    c.moveToNext();
                }
            } finally {
                c.close();
            }
        }
        return false;
    }

    /*
     * Method determines if any of the given urls is bookmarked or a favorite.
     * Returns true if at least one url is, false otherwise
     */
    public boolean isBookmarkedOrFavorited(String urls[]) {
        StringBuilder inSelectionBuilder = new StringBuilder();
        // One placeholder is emitted per URL, so three URLs give "url IN (?,?,?)", and the array
        // itself is bound as the arguments.
        inSelectionBuilder.append(PagesColumns.URL + " IN (");
        for (int i = 0; i < urls.length; i++) {
            if (i != 0) {
                inSelectionBuilder.append(",");
            }
            inSelectionBuilder.append("?");
        }
        inSelectionBuilder.append(")");

        Cursor c = resolver.query(PAGES_URI, new String[] { PagesColumns.BOOKMARKED, PagesColumns.IS_FAVORITE },
                                  inSelectionBuilder.toString(), urls, null);
        if (c == null) {
            return false;
        }

        try {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                if (c.getInt(0) != 0 || c.getInt(1) != 0) {
                    return true;
                }
                c.moveToNext();
            }
        } finally {
            c.close();
        }

        return false;
    }

    /**
     * Creates a tab chooser entry for a tab, or updates its thumbnail if it's already present.
     *
     * @param url               the URL displayed by the given tab
     * @param tabId             the ID of the tab
     * @param thumbnail         the tab's thumbnail image
     * @param isPlaceHolder     if no thumbnail is available, then this is a placeholder image
     * @return the tab chooser entry ID of the newly (re)created entry
     */
    public synchronized long insertOrUpdateTabChooserEntryThumbnail(@CheckForNull String url, long tabId, Bitmap thumbnail, boolean isPlaceHolder) {
        long tabChooserEntryId = -1;

        // A null URL or one that is neither a page nor a saved-page URI returns -1 without
        // touching the table.
        if (url == null) {
            log.warn("Skipping updating tab chooser entry thumbnail because the url is null");
            return tabChooserEntryId;
        } else if (!Urls.isPageUri(url) && !Urls.isSavedPageUri(url)) {
            log.warn("Skipping updating tab chooser entry thumbnail because the url is invalid: " + url);
            return tabChooserEntryId;
        }

        Cursor cursor = findTabChooserEntryByTabId(tabId, new String[] { TabChooserColumns.ID, TabChooserColumns.URL });
        if (cursor == null) {
            return tabChooserEntryId;
        }

        try {
            if (cursor.moveToFirst()) {
                tabChooserEntryId = cursor.getLong(0);
                String oldUrl = cursor.getString(1);

                //Don't overwrite a placeholder thumbnail for this same URL
                if (!oldUrl.equals(url) || !isPlaceHolder) {
                    // The write is skipped only when the URL is unchanged and the new image is a
                    // placeholder. A screenshot always replaces what is there, and a placeholder
                    // replaces an image only when the URL changed. The existing entry's ID is
                    // returned either way.
                    updateTabChooserEntryThumbnail(tabChooserEntryId, tabId, url, thumbnail, isPlaceHolder);
                }

            } else {
                tabChooserEntryId = insertTabChooserEntry(url, tabId, thumbnail, isPlaceHolder);
            }
        } finally {
            cursor.close();
        }
        return tabChooserEntryId;
    }

    /**
     * Creates a tab chooser entry for a tab and, if a thumbnail is given, stores it.
     *
     * @param url               the URL displayed by the given tab
     * @param tabId             the ID of the tab
     * @param thumbnail         the thumbnail
     * @param isPlaceHolder     whether the thumbnail is a placeholder
     * @return the tab chooser entry ID of the newly created entry
     */
    public long insertTabChooserEntry(@CheckForNull String url, long tabId, Bitmap thumbnail, boolean isPlaceHolder) {

        long tabChooserEntryId = -1;

        // Create the row for the new entry
        ContentValues cv = new ContentValues(4);
        // The row is inserted first with IS_PLACEHOLDER 0 and a zero timestamp, and the thumbnail
        // is attached afterwards. If thumbnails are disabled or the bitmap is null, the row keeps
        // no thumbnail URI.
        cv.put(TabChooserColumns.URL, url);
        cv.put(TabChooserColumns.TAB_ID, tabId);
        cv.put(TabChooserColumns.IS_PLACEHOLDER, 0);
        cv.put(TabChooserColumns.THUMBNAIL_UPDATED_ON, 0);

        Uri insertUri = resolver.insert(TAB_CHOOSER_URI, cv);

        if (insertUri == null) {
            // the insertion failed
            return tabChooserEntryId;
        }

        // Update with the thumbnail
        tabChooserEntryId = ContentUris.parseId(insertUri);
        if (tabChooserEntryId != -1 && BrowserPlatformFeatures.ENABLE_THUMBNAILS && thumbnail != null) {
            // A new entry has no file to reuse, so it gets a random name.
            updateTabChooserEntryThumbnail(tabChooserEntryId, tabId, url, UUID.randomUUID().toString(), thumbnail, isPlaceHolder);
        }

        return tabChooserEntryId;
    }

    /**
     * Updates the thumbnail for the given tab chooser entry.
     * @param tabChooserEntryId     the entry to update
     * @param tabId     the tab ID of the entry
     * @param url   the URL of the entry, which may have changed
     * @param encodedThumbnail  the random file name to store the thumbnail in
     * @param thumbnail         the thumbnail itself
     * @param isPlaceHolder     whether it's a placeholder thumbnail or a screenshot
     */
    private void updateTabChooserEntryThumbnail(long tabChooserEntryId, long tabId, String url,
            String encodedThumbnail, Bitmap thumbnail, boolean isPlaceHolder) {

        // Create updated timestamp so image reloads when updated
        long updatedOn = System.currentTimeMillis();
        //Write the image to disk
        Uri thumbnailFileName = TAB_CHOOSER_THUMBNAIL_URI.buildUpon()
                .appendEncodedPath(encodedThumbnail)
                .appendQueryParameter("updated", String.valueOf(updatedOn))
                .build();

        boolean thumbnailWroteToDisk = false;
        thumbnailWroteToDisk = writeImageToFile(context, thumbnailFileName, thumbnail);

        // The tab ID and URL are rewritten together with the thumbnail, because the tab may now
        // show a different page. Nothing is stored if the file write failed.
        if (thumbnailWroteToDisk) {
            ContentValues cv = new ContentValues(5);
            cv.put(TabChooserColumns.TAB_ID, tabId);
            cv.put(TabChooserColumns.URL, url);
            cv.put(TabChooserColumns.THUMBNAIL_URI, thumbnailFileName.toString());
            cv.put(TabChooserColumns.THUMBNAIL_UPDATED_ON, updatedOn);
            if (!isPlaceHolder) {
                cv.put(TabChooserColumns.IS_PLACEHOLDER, 0);
            } else {
                cv.put(TabChooserColumns.IS_PLACEHOLDER, 1);
            }

            updateTabChooserEntry(tabChooserEntryId, cv);
        }
    }

    /**
     * Updates the thumbnail for the given tab chooser entry.
     * @param tabChooserEntryId     the entry to update
     * @param tabId     the tab ID of the entry
     * @param url   the URL of the entry, which may have changed
     * @param thumbnail         the thumbnail itself
     * @param isPlaceHolder     whether it's a placeholder thumbnail or a screenshot
     */
    public void updateTabChooserEntryThumbnail(long tabChooserEntryId, long tabId, String url, Bitmap thumbnail, boolean isPlaceHolder) {

        Cursor thumbnailCursor = findTabChooserEntryById(tabChooserEntryId, new String[] {TabChooserColumns.THUMBNAIL_URI });
        if (thumbnailCursor == null) {
            return;
        }

        try {
            if (thumbnailCursor.moveToFirst()) {
                String encodedThumbnail = thumbnailCursor.getString(0);
                if (Strings.isNullOrEmpty(encodedThumbnail)) {
                    encodedThumbnail = UUID.randomUUID().toString();
                } else {
                    // The existing file name is reused in the same way as page thumbnails, so
                    // repeated updates overwrite one file per entry.
                    encodedThumbnail = Uri.parse(encodedThumbnail).getLastPathSegment();
                }
                updateTabChooserEntryThumbnail(tabChooserEntryId, tabId, url, encodedThumbnail, thumbnail, isPlaceHolder);
            }
        } finally {
            thumbnailCursor.close();
        }
    }

    /**
     * Updates a tab chooser entry.
     */
    public synchronized void updateTabChooserEntry(long id, ContentValues values) {
        resolver.update(ContentUris.withAppendedId(TAB_CHOOSER_URI, id), values, null, null);
    }

    /**
     * Looks up a tab chooser entry by its URL.
     * @return the entry requested, null if not present
     */
    @CheckForNull
    public Cursor findTabChooserEntryByUrl(String url, String[] projection) {
        return findBy(TAB_CHOOSER_URI, TabChooserColumns.URL, url, projection);
    }

    /**
     * Looks up a tab chooser entry by its ID.
     * @return the entry requested, null if not present
     */
    @CheckForNull
    public Cursor findTabChooserEntryById(long tabChooserEntryId, String[] projection) {
        return findBy(TAB_CHOOSER_URI, TabChooserColumns.ID, String.valueOf(tabChooserEntryId), projection);
    }

    /**
     * Looks up a tab chooser entry by its tab ID.
     * @return the entry requested, null if not present
     */
    @CheckForNull
    public Cursor findTabChooserEntryByTabId(long tabId, String[] projection) {
        return findBy(TAB_CHOOSER_URI, TabChooserColumns.TAB_ID, String.valueOf(tabId), projection);
    }

    /**
     * Removes a tab chooser entry by its tab ID.
     * @return true if any entries were removed, false otherwise
     */
    public synchronized boolean removeTabChooserEntryByTabId(long tabId) {
        int updates =
            resolver.delete(TAB_CHOOSER_URI, TabChooserColumns.TAB_ID + " = ?", new String[] {String.valueOf(tabId) });
        return updates > 0;
    }

    /**
     * Removes all tab chooser entries
     */
    public synchronized void removeAllTabChooserEntries() {
        resolver.delete(TAB_CHOOSER_URI, null, null);
    }

    /**
     * Get all tab chooser entries joined with their corresponding tabs, optionally filtering out the most recent tab
     * for which there is currently no entry in the tab chooser table, as determined by this content provider's custom
     * query behavior.
     */
    @CheckForNull
    public Cursor getTabChooserItems(String[] projection) {
        return resolver.query(TAB_CHOOSER_ITEMS_URI, projection, null, null, null);
    }

    /**
     * Looks up the tab chooser item for the given tab ID, filtering based on the table's content provider's custom
     * query behavior.
     * @param tabId     the ID of the tab for which this entry should be returned
     * @param projection    query projection
     * @return the entry requested, may be null
     */
    @CheckForNull
    public Cursor getTabChooserItemByTabId(long tabId, String[] projection) {
        return findBy(TAB_CHOOSER_ITEMS_URI, TabChooserColumns.TAB_ID, String.valueOf(tabId), projection);
    }

    /*
     * Domain logos API
     */


    public synchronized long insertDomainLogo(String host, String domain, String thumbnailUri, long ttl) {
        ContentValues values = new ContentValues(5);
        values.put(DomainLogosColumns.HOST, host);
        values.put(DomainLogosColumns.DOMAIN, domain);
        values.put(DomainLogosColumns.THUMBNAIL_URI, thumbnailUri);
        values.put(DomainLogosColumns.TIME_TO_LIVE, ttl);
        Uri domainLogoUri = resolver.insert(DOMAIN_LOGOS_URI, values);
        return domainLogoUri == null ? -1 : ContentUris.parseId(domainLogoUri);
    }

    public boolean updateDomainLogo(long id, ContentValues values) {
        int updateCount = resolver.update(ContentUris.withAppendedId(DOMAIN_LOGOS_URI, id), values, null, null);
        return updateCount == 1;
    }

    /**
     * Removes a domain logo
     */
    public synchronized boolean deleteDomainLogo(String domainLogoId) {
        int deleteCount = resolver.delete(DOMAIN_LOGOS_URI, DomainLogosColumns.ID + "=?",
                new String[] { domainLogoId });
        return deleteCount == 1;
    }

    @CheckForNull
    public Cursor getDomainLogo(String[] columns) {
        return resolver.query(DOMAIN_LOGOS_URI, columns, null, null, null);
    }

    @CheckForNull
    public Cursor findDomainLogoById(long id, String[] projection) {
        return findBy(DOMAIN_LOGOS_URI, DomainLogosColumns.ID, String.valueOf(id), projection);
    }

    /**
     * Retrieves a cursor containing the list of domain logos out of date
     * @return cursor with all domain logos to process
     */
    @CheckForNull
    public Cursor getDomainLogoUpdates() {
        // TIME_TO_LIVE is compared with the current epoch milliseconds, so it holds an absolute
        // expiry time, not a duration. A row is out of date once that time has passed.
        return resolver.query(DOMAIN_LOGOS_URI, new String[] { DomainLogosColumns.ID, DomainLogosColumns.DOMAIN,
            DomainLogosColumns.HOST }, DomainLogosColumns.TIME_TO_LIVE + "<?",
            new String[] { String.valueOf(System.currentTimeMillis()) }, null);
    }

    /**
     * Retrieves the earliest time to live of the Domain Logos
     */
    public long getDomainLogoTtl() {
        long ttl = 0;
        // Sorting ascending with "limit 1" appended yields the earliest expiry. The result is 0
        // when there are no logos or the cursor is null.
        Cursor cursor = resolver.query(BrowserProviderClient.DOMAIN_LOGOS_URI, new String[] {
            DomainLogosColumns.TIME_TO_LIVE }, null, null, DomainLogosColumns.TIME_TO_LIVE + " limit 1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ttl = cursor.getLong(0);
            }
            cursor.close();
        }
        return ttl;
    }

    @CheckForNull
    public Cursor getMostVisitedPagesDomain() {
        // The query call has no group-by argument. GROUP BY is therefore appended to a
        // tautological selection, and LIMIT 20 rides on the sort order.
        return resolver.query(PAGES_URI, new String[] {  PagesColumns.DOMAIN, PagesColumns.URL },
                              "1=1 GROUP BY " + PagesColumns.DOMAIN, null, PagesColumns.VISITS + " DESC LIMIT 20");
    }

    @CheckForNull
    public Cursor getBookmarksDomain() {
        // GROUP BY is appended to the selection, so each bookmarked domain yields one row.
        return resolver.query(PAGES_URI, new String[] { PagesColumns.DOMAIN, PagesColumns.URL  },
                              PagesColumns.BOOKMARKED + "=1 GROUP BY " + PagesColumns.DOMAIN, null, null);
    }

    public void clearDomainLogos() {
        Cursor cur =
                resolver.query(BrowserProviderClient.DOMAIN_LOGOS_URI, new String[] {DomainLogosColumns.THUMBNAIL_URI }, null, null, null);
        if (cur == null) {
            return;
        }

        // Clear logo images from disk
        try {
            // The logo files are deleted before the rows, for the same reason. Rows with a null
            // URI are logged and skipped.
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                String thumbnailUri = cur.getString(0);
                if (thumbnailUri != null) {
                    try {
                        BrowserProvider.constructFileFromUri(context, Uri.parse(thumbnailUri))
                            .delete();
                    } catch (FileNotFoundException e) {
                        log.warn("Error deleting thumbnail for domain logo: " + thumbnailUri);
                    }
                } else {
                    log.warn("Error deleting thumbnail - value was null");
                }
                cur.moveToNext();
            }
        } finally {
            cur.close();
        }
        resolver.delete(BrowserProviderClient.DOMAIN_LOGOS_URI, null, null);
    }
}
