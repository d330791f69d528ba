/*
 * Serves the browser's content URIs by matching each URI to an integer code and routing the call
 * to the ContentStore in the stores slot for that code. An item code is its directory code plus
 * 100, so it shares the directory's store. Insert, update and delete notify observers of the URI
 * when rows change, and query cursors are registered for those notifications. Thumbnail URIs are
 * also mapped to prefixed file names in the app's files directory for openFile. DatabaseHelper
 * hands database creation, upgrade and open to every store, and onApplicationBeforeCreateComplete
 * must run once before onCreate.
 */
package com.amazon.cloud9.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.amazon.android.webkit.TraceEvents;
import com.amazon.cloud9.BrowserPlatformFeatures;
import com.amazon.cloud9.Files;
import com.amazon.cloud9.InputSuppliers;
import com.amazon.cloud9.OutputSuppliers;
import com.amazon.cloud9.StricterMode;
import com.amazon.cloud9.metrics.usage.UsageTag;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BrowserProvider extends ContentProvider {
  private static final Logger log = LoggerFactory.getLogger(BrowserProvider.class);
  /**
   * The bookmarks, searches and stock suggestion paths are registered under this authority in the
   * static block; every other path uses the app's own authority.
   */
  public static final String SYSTEM_BROWSER_AUTHORITY = "com.amazon.cloud9.systembrowser";

  /**
   * Its value is parsed as an int and passed to the store as the row limit, or 0 when the
   * parameter is absent.
   */
  public static final String QUERY_PARAMETER_LIMIT = "limit";
  private static final String URI_PATH_TAB_HISTORY = "tab_history";

  /**
   * There is one file name prefix per thumbnail URI kind. constructFilePathFromUri prepends it to
   * the cleaned last path segment, so each kind keeps its files apart in the same directory.
   */
  private static final String TRENDING_THUMBNAIL_PREFIX = "trending_thumbnail_";
  private static final String SAVED_PAGES_THUMBNAIL_PREFIX = "saved_pages_thumbnail_";
  private static final String TRENDING_SMALL_THUMBNAIL_PREFIX = "trending_small_thumbnail_";
  private static final String SILK_SUGGESTS_THUMBNAIL_PREFIX = "suggested_pages_thumbnail_";

  @VisibleForTesting
  public static final String PAGES_THUMBNAIL_PREFIX = "pages_thumbnail_";

  @VisibleForTesting
  public static final String TAB_CHOOSER_THUMBNAIL_PREFIX = "tab_chooser_thumbnail_";
  private static final String DOMAIN_LOGOS_THUMBNAIL_PREFIX = "domainlogos_thumbnail_";

  /**
   * copyResourceToUri appends a drawable name to this prefix to read a drawable bundled in the
   * app.
   */
  public static final String DRAWABLE_PREFIX = "android.resource://com.amazon.cloud9/drawable/";

  /**
   * Use with {@link #call(String, String, android.os.Bundle)} to remove any existing pages that
   * were preloaded but insert the latest preloaded pages.
   */
  public static final String METHOD_REPLACE_PRELOADED_PAGES = "replacePreloadedPages";

  /**
   * Match codes double as indexes into stores. Directory codes run from 0 to 25, and each item
   * code is its directory code plus 100; getStore and getType rely on this. A new directory code
   * must stay below 100 and below the length of the stores array.
   */
  private static final int URI_MATCH_SUGGEST = 0;
  private static final int URI_MATCH_TABS = 1;
  private static final int URI_MATCH_TABS_ID = 101;
  private static final int URI_MATCH_PAGES = 2;
  private static final int URI_MATCH_PAGES_ID = 102;
  /**
   * Some directory codes (this one, 9, 11, 13, 14, 22 and 25) are never registered with the matcher.
   * They exist only as store slots for their item codes.
   */
  private static final int URI_MATCH_THUMBNAIL = 3;
  private static final int URI_MATCH_THUMBNAIL_ID = 103;

  private static final int URI_MATCH_STOCK_BOOKMARKS = 4;
  private static final int URI_MATCH_STOCK_BOOKMARKS_ID = 104;
  private static final int URI_MATCH_STOCK_SEARCHES = 5;
  private static final int URI_MATCH_STOCK_SEARCHES_ID = 105;
  private static final int URI_MATCH_STOCK_SUGGEST = 6;

  private static final int URI_MATCH_TAB_HISTORY = 7;
  private static final int URI_MATCH_TRENDING_PAGES = 8;
  private static final int URI_MATCH_TRENDING_PAGES_THUMBNAIL = 9;
  private static final int URI_MATCH_TRENDING_PAGES_THUMBNAIL_ID = 109;
  private static final int URI_MATCH_SAVED_PAGES = 10;
  private static final int URI_MATCH_SAVED_PAGES_THUMBNAIL = 11;
  private static final int URI_MATCH_SAVED_PAGES_ID = 110;
  private static final int URI_MATCH_SAVED_PAGES_THUMBNAIL_ID = 111;
  private static final int URI_MATCH_SILK_SUGGESTS = 12;
  private static final int URI_MATCH_SILK_SUGGESTS_THUMBNAIL = 13;
  private static final int URI_MATCH_SILK_SUGGESTS_THUMBNAIL_ID = 113;
  private static final int URI_MATCH_TRENDING_PAGES_SMALL_THUMBNAIL = 14;
  private static final int URI_MATCH_TRENDING_PAGES_SMALL_THUMBNAIL_ID = 114;
  private static final int URI_MATCH_MOST_VISITED = 15;
  private static final int URI_MATCH_FOCUS_SEARCH_SUGGEST = 17;
  private static final int URI_MATCH_USER_AGENT_PREFERENCES = 18;
  private static final int URI_MATCH_DOMAIN_PERF_STATS = 19;
  private static final int URI_MATCH_URL_PERF_STATS = 20;
  private static final int URI_MATCH_TAB_CHOOSER = 21;
  private static final int URI_MATCH_TAB_CHOOSER_ID = 121;
  private static final int URI_MATCH_TAB_CHOOSER_THUMBNAIL = 22;
  private static final int URI_MATCH_TAB_CHOOSER_THUMBNAIL_ID = 122;
  private static final int URI_MATCH_TAB_CHOOSER_ITEMS = 23;
  private static final int URI_MATCH_DOMAIN_LOGOS = 24;
  private static final int URI_MATCH_DOMAIN_LOGOS_THUMBNAIL = 25;
  private static final int URI_MATCH_DOMAIN_LOGOS_THUMBNAIL_ID = 125;

  /**
   * The constructor argument is the code for the root node, so a bare root URI yields -1, the same
   * value match returns for any unregistered URI; getStore rejects -1.
   */
  private static final UriMatcher URI_MATCHER = new UriMatcher(-1);
  static {
    URI_MATCHER.addURI("com.amazon.cloud9", SearchManager.SUGGEST_URI_PATH_QUERY,
        URI_MATCH_SUGGEST);

    URI_MATCHER.addURI("com.amazon.cloud9", "tabs", URI_MATCH_TABS);
    URI_MATCHER.addURI("com.amazon.cloud9", "tabs/#", URI_MATCH_TABS_ID);

    URI_MATCHER.addURI("com.amazon.cloud9", "pages", URI_MATCH_PAGES);
    URI_MATCHER.addURI("com.amazon.cloud9", "pages/#", URI_MATCH_PAGES_ID);
    // Thumbnail item paths end in * so any single segment matches, unlike the # paths, which take
    // only digits; constructFilePathFromUri turns that segment into a file name.
    URI_MATCHER.addURI("com.amazon.cloud9", "pages/thumbnail/*",
        URI_MATCH_THUMBNAIL_ID);

    URI_MATCHER.addURI("com.amazon.cloud9.systembrowser", "bookmarks",
        URI_MATCH_STOCK_BOOKMARKS);
    URI_MATCHER.addURI("com.amazon.cloud9.systembrowser", "bookmarks/#",
        URI_MATCH_STOCK_BOOKMARKS_ID);
    URI_MATCHER.addURI("com.amazon.cloud9.systembrowser", "searches",
        URI_MATCH_STOCK_SEARCHES);
    URI_MATCHER.addURI("com.amazon.cloud9.systembrowser", "searches/#",
        URI_MATCH_STOCK_SEARCHES_ID);
    // This code's slot holds the same store object as the main suggest code; see onCreate.
    URI_MATCHER.addURI("com.amazon.cloud9.systembrowser",
        SearchManager.SUGGEST_URI_PATH_QUERY, URI_MATCH_STOCK_SUGGEST);
    URI_MATCHER.addURI("com.amazon.cloud9", URI_PATH_TAB_HISTORY, URI_MATCH_TAB_HISTORY);

    URI_MATCHER.addURI("com.amazon.cloud9", "trending_pages", URI_MATCH_TRENDING_PAGES);
    URI_MATCHER.addURI("com.amazon.cloud9", "trending_pages/thumbnail/*",
        URI_MATCH_TRENDING_PAGES_THUMBNAIL_ID);

    URI_MATCHER.addURI("com.amazon.cloud9", "saved_pages", URI_MATCH_SAVED_PAGES);
    URI_MATCHER.addURI("com.amazon.cloud9", "saved_pages/#", URI_MATCH_SAVED_PAGES_ID);
    URI_MATCHER.addURI("com.amazon.cloud9", "saved_pages/thumbnail/*",
        URI_MATCH_SAVED_PAGES_THUMBNAIL_ID);

    URI_MATCHER.addURI("com.amazon.cloud9", "trending_pages/small_thumbnail/*",
        URI_MATCH_TRENDING_PAGES_SMALL_THUMBNAIL_ID);

    URI_MATCHER.addURI("com.amazon.cloud9", SilkSuggestsContentStore.URI_PATH_SILK_SUGGESTS,
        URI_MATCH_SILK_SUGGESTS);
    URI_MATCHER.addURI("com.amazon.cloud9", SilkSuggestsContentStore.URI_PATH_SILK_SUGGESTS_THUMBNAIL + "/*",
        URI_MATCH_SILK_SUGGESTS_THUMBNAIL_ID);

    URI_MATCHER.addURI("com.amazon.cloud9", "most_visited", URI_MATCH_MOST_VISITED);

    // These URIs route to the focus search slot, which is null unless a subclass supplies a store,
    // so by default they fail in getStore.
    URI_MATCHER.addURI("com.amazon.cloud9", "query/*", URI_MATCH_FOCUS_SEARCH_SUGGEST);

    URI_MATCHER.addURI("com.amazon.cloud9", "user_agent_preferences",
        URI_MATCH_USER_AGENT_PREFERENCES);
    URI_MATCHER.addURI("com.amazon.cloud9", "domain_perf_stats", URI_MATCH_DOMAIN_PERF_STATS);
    URI_MATCHER.addURI("com.amazon.cloud9", "url_perf_stats", URI_MATCH_URL_PERF_STATS);

    URI_MATCHER.addURI("com.amazon.cloud9", "tab_chooser", URI_MATCH_TAB_CHOOSER);
    URI_MATCHER.addURI("com.amazon.cloud9", "tab_chooser/#", URI_MATCH_TAB_CHOOSER_ID);
    URI_MATCHER.addURI("com.amazon.cloud9", "tab_chooser/thumbnail/*",
        URI_MATCH_TAB_CHOOSER_THUMBNAIL_ID);
    URI_MATCHER.addURI("com.amazon.cloud9", "tab_chooser_items", URI_MATCH_TAB_CHOOSER_ITEMS);

    URI_MATCHER.addURI("com.amazon.cloud9", "domainlogos", URI_MATCH_DOMAIN_LOGOS);
    URI_MATCHER.addURI("com.amazon.cloud9", "domainlogos/thumbnail/*",
        URI_MATCH_DOMAIN_LOGOS_THUMBNAIL_ID);
  }

  /**
   * Indexed by directory match code. A slot may be null (an unused code, a disabled feature, or no
   * focus search store), and several slots may hold the same object.
   */
  private ContentStore[] stores;
  /**
   * Also placed in stores. It is held directly so call can reach replacePreloadedPages and
   * SavedPagesContentStore can be given the same instance.
   */
  private PagesContentStore pagesStore;
  /**
   * Shared by every store. It is created in onCreate, but SQLiteOpenHelper opens the database only
   * on the first getReadableDatabase or getWritableDatabase call.
   */
  private DatabaseHelper dbs;

  public static final String DATABASE_NAME = "browser.db";

  /**
   * Schema versions at which changes were made; onUpgrade code compares its oldVersion argument
   * against these constants.
   */
  public interface DatabaseVersions {
    public static final int ADD_OTTER_CAROUSEL_ITEM_METADATA = 4;
    public static final int ADD_PAGES_VISITED_ON = 3;
    public static final int ADD_TAB_HISTORY = 5;
    public static final int ADD_PAGES_IS_FAVORITE = 6;
    public static final int DISABLE_PLUGINS_BY_DEFAULT = 8;
    public static final int FIX_GHOST_TABS = 9;
    public static final int TRENDING_PAGES = 10;
    public static final int SAVED_PAGES = 11;
    public static final int SILK_SUGGESTS_PAGES = 14;
    public static final int ADD_PAGES_IS_PRELOADED = 15;
    public static final int ADD_TABS_TITLE = 25;
    public static final int ADD_TABS_IS_HOME = 17;
    public static final int TRENDING_PAGES_SMALL_THUMBNAILS = 16;
    public static final int ADD_CMS_CAROUSEL_REMOVE_OTTER_CAROUSEL = 22;
    public static final int REPLACE_PRELOADED_PAGES = 21;
    public static final int ADD_SAVED_PAGES_DOWNLOAD_STATUS = 23;
    public static final int SAVED_PAGES_IN_CAROUSEL = 24;
    public static final int ADD_PAGES_DOMAIN = 19;
    public static final int ADD_TABS_IS_PRIVATE = 20;
    public static final int ADD_SAVED_PAGES_REFERER = 26;
    public static final int THUMBNAIL_IDS_TO_UUIDS = 27;
    public static final int ADD_USER_AGENT_PREFERENCES = 28;
    public static final int ADD_PAGES_FAVICON_URIS = 29;
    public static final int ADD_THUMBNAIL_UPDATED_ON = 30;
    public static final int REMOVE_SILK_SUGGESTS_PAGES = 31;
    public static final int ADD_PERF_STATS = 32;
    public static final int TAB_CHOOSER = 33;
    public static final int DOMAIN_LOGOS = 34;
    public static final int MOST_VISITED_ORDER = 35;
    public static final int USER_FEEDBACK_TRENDING_PAGE = 36;

    /**
     * Passed to SQLiteOpenHelper. Raising it to a new constant makes the next open run onUpgrade
     * with the previous value as oldVersion, for example from 35 to 36.
     */
    public static final int CURRENT_VERSION = USER_FEEDBACK_TRENDING_PAGE;
  }

  /**
   * Static, so it spans the whole process; only onApplicationBeforeCreateComplete sets it, and
   * onCreate checks it.
   */
  private static boolean isApplicationBeforeCreateComplete = false;

  /**
   * Must be called on the main thread exactly once, before this provider's onCreate runs. A second
   * call throws IllegalStateException, and onCreate throws if this call was never made.
   */
  static public void onApplicationBeforeCreateComplete() {
    StricterMode.expectMainThread();

    if (isApplicationBeforeCreateComplete) {
      throw new IllegalStateException(
          "onApplicationBeforeCreateComplete must not be called more than once");
    }
    isApplicationBeforeCreateComplete = true;
  }

  @Override
  public boolean onCreate() {
    StricterMode.expectMainThread();

    if (!isApplicationBeforeCreateComplete) {
      throw new IllegalStateException(
          "Don't access the BrowserProvider during BrowserApplication#onBeforeCreate");
    }

    final Context context = getContext();
    final ContentResolver contentResolver = context.getContentResolver();

    dbs = new DatabaseHelper(context);
    // The 26 slots cover directory codes 0 to 25. The thumbnail directory slots that are filled
    // all point at the one FileContentStore created for slot 3.
    this.stores = new ContentStore[26];
    // The stores are built before anything opens the database. This matters because
    // DatabaseHelper's callbacks walk this array, and a store added after the first open would
    // miss onCreate or onUpgrade.
    stores[URI_MATCH_SUGGEST] = createBrowserSuggestContentStore(context, dbs);
    stores[URI_MATCH_TABS] = new TabsContentStore(context, dbs);
    pagesStore = new PagesContentStore(dbs, context);
    stores[URI_MATCH_PAGES] = pagesStore;
    stores[URI_MATCH_THUMBNAIL] = new FileContentStore(context);
    stores[URI_MATCH_STOCK_BOOKMARKS] = new StockBookmarksContentStore(dbs);
    stores[URI_MATCH_STOCK_SEARCHES] = new StockSearchesContentStore(dbs);
    // Both suggest authorities share one store object, so DatabaseHelper calls that store's
    // lifecycle methods once per slot, twice in all.
    stores[URI_MATCH_STOCK_SUGGEST] = stores[URI_MATCH_SUGGEST];

    stores[URI_MATCH_TAB_HISTORY] = new TabHistoryContentStore(dbs);

    // With the feature off, slots 8 and 9 stay null, so store calls on trending_pages URIs and on
    // their thumbnail URIs throw IllegalArgumentException from getStore.
    if (BrowserPlatformFeatures.ENABLE_TRENDING_PAGES) {
      stores[URI_MATCH_TRENDING_PAGES] = new TrendingPagesContentStore(dbs);
      stores[URI_MATCH_TRENDING_PAGES_THUMBNAIL] = stores[URI_MATCH_THUMBNAIL];
    }
    // Receives the same PagesContentStore instance that is held in pagesStore and slot 2.
    stores[URI_MATCH_SAVED_PAGES] = new SavedPagesContentStore(dbs, context, pagesStore);
    stores[URI_MATCH_SAVED_PAGES_THUMBNAIL] = stores[URI_MATCH_THUMBNAIL];
    stores[URI_MATCH_TRENDING_PAGES_SMALL_THUMBNAIL] = stores[URI_MATCH_THUMBNAIL];
    stores[URI_MATCH_SILK_SUGGESTS] = new SilkSuggestsContentStore(dbs);
    stores[URI_MATCH_SILK_SUGGESTS_THUMBNAIL] = stores[URI_MATCH_THUMBNAIL];
    stores[URI_MATCH_MOST_VISITED] = new MostVisitedContentStore(dbs, contentResolver);
    // May be null; see createFocusSearchSuggestContentStore.
    stores[URI_MATCH_FOCUS_SEARCH_SUGGEST] = createFocusSearchSuggestContentStore(context, dbs);
    stores[URI_MATCH_USER_AGENT_PREFERENCES] = new UserAgentPreferencesContentStore(dbs);
    stores[URI_MATCH_DOMAIN_PERF_STATS] = new DomainPerfStatsContentStore(dbs);
    stores[URI_MATCH_URL_PERF_STATS] = new UrlPerfStatsContentStore(dbs);
    stores[URI_MATCH_TAB_CHOOSER] = new TabChooserContentStore(dbs, context);
    stores[URI_MATCH_TAB_CHOOSER_THUMBNAIL] = stores[URI_MATCH_THUMBNAIL];
    stores[URI_MATCH_TAB_CHOOSER_ITEMS] = new TabChooserItemsContentStore(dbs, contentResolver);
    stores[URI_MATCH_DOMAIN_LOGOS] = new DomainLogosContentStore(dbs);
    stores[URI_MATCH_DOMAIN_LOGOS_THUMBNAIL] = stores[URI_MATCH_THUMBNAIL];

    return true;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    // The selection is passed through Providers.restrictId with the match code before the
    // directory's store sees it. Observers are notified only when at least one row was deleted, so
    // a delete of 0 rows stays silent.
    final int match = URI_MATCHER.match(uri);
    selection = Providers.restrictId(uri, match, selection);
    final int out = getStore(match).delete(uri, selection, selectionArgs);
    if (out > 0) {
      notifyChange(uri);
    }
    return out;
  }

  @Override
  public String getType(Uri uri) {
    final int match = URI_MATCHER.match(uri);
    ContentStore store = getStore(match);
    // Codes above 100 are item codes, such as 101 for tabs/#, and answer with the store's item
    // type. A -1 never reaches this test because getStore has already thrown.
    if (match > 100) {
      return store.getItemType();
    } else {
      return store.getType();
    }
  }

  @Override
  @CheckForNull
  public Uri insert(Uri uri, ContentValues values) {
    final int match = URI_MATCHER.match(uri);
    final long id = getStore(match).insert(uri, values);
    final Uri out;
    // A store returns -1 when no row was inserted; the caller then gets null and no observer is
    // notified. Otherwise an id of 7 on the tabs URI gives tabs/7, and observers of that item URI
    // are notified.
    if (id == -1) {
      out = null;
    } else {
      out = ContentUris.withAppendedId(uri, id);
      notifyChange(out);
    }
    return out;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                      String sortOrder) {
    // The end call in the finally block matches this begin, so the trace closes even when parsing
    // or the store throws.
    TraceEvents.begin("BrowserProvider#query");
    final Cursor out;
    try {
      // TODO: clean up how we parse the "limit" parameter for LIMIT clauses
      final String limitString = uri.getQueryParameter(QUERY_PARAMETER_LIMIT);
      final int limit;
      if (null != limitString) {
        // A non-numeric limit throws NumberFormatException out of query.
        limit = Integer.valueOf(limitString);
      } else {
        limit = 0;
      }
      final int match = URI_MATCHER.match(uri);
      selection = Providers.restrictId(uri, match, selection);
      ContentStore store = getStore(match);
      out = store.query(uri, projection, selection, selectionArgs, sortOrder, limit);
      // Ties the cursor to this URI so it is told to reload when insert, update or delete call
      // notifyChange for it.
      out.setNotificationUri(getContext().getContentResolver(), uri);
    } finally {
      TraceEvents.end();
    }
    return out;
  }

  @Override
  @CheckForNull
  public Bundle call(String method, String request, Bundle args) {
    // Only METHOD_REPLACE_PRELOADED_PAGES is handled; it runs on the writable database and returns
    // null. Any other method name is logged and passed on to ContentProvider.call.
    if (method.equals(METHOD_REPLACE_PRELOADED_PAGES)) {
      pagesStore.replacePreloadedPages(dbs.getWritableDatabase());
    } else {
      log.warn("Call to unrecognized provider method: " + method);
      return super.call(method, request, args);
    }
    return null;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    final int match = URI_MATCHER.match(uri);
    selection = Providers.restrictId(uri, match, selection);
    final int out = getStore(match).update(uri, values, selection, selectionArgs);
    if (out > 0) {
      notifyChange(uri);
    }
    return out;
  }

  @Override
  public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
      throws OperationApplicationException {
    // Wraps the whole batch in one transaction. SQLiteOpenHelper returns the same open instance
    // from each getWritableDatabase call, and super.applyBatch runs every operation through this
    // provider's own insert, update and delete. If any operation throws, setTransactionSuccessful
    // is skipped and endTransaction rolls the whole batch back.
    dbs.getWritableDatabase().beginTransaction();
    try {
      final ContentProviderResult[] results = super.applyBatch(operations);
      dbs.getWritableDatabase().setTransactionSuccessful();
      return results;
    } finally {
      dbs.getWritableDatabase().endTransaction();
    }
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode)
      throws FileNotFoundException {
    // Only thumbnail item URIs resolve; any other URI throws FileNotFoundException before a file
    // is touched. The file name is resolved inside the app's private files directory.
    final String filePath = constructFilePathFromUri(uri);
    // Read-write, created if missing.
    return ParcelFileDescriptor.open(
        getContext().getFileStreamPath(filePath), 0x38000000);
  }

  /**
   * Extract the resource type from {@code uri} and create filename using the resource type and
   * the last path segment of the {@code uri}.
   *
   * @throws FileNotFoundException if the {@code uri}'s resource type is not defined
   */
  public static String constructFilePathFromUri(Uri uri) throws FileNotFoundException {
    final String filePath;
    final int match = URI_MATCHER.match(uri);
    // Replace any characters not in the ranges (a-z) (A-Z) (0-9) or any of _-. with underscores.
    final String id = uri.getLastPathSegment().replaceAll("[^A-Za-z0-9._-]", "_");
    // The segment is cleaned before the match is checked. For example, "a b:c.png" under
    // saved_pages/thumbnail gives saved_pages_thumbnail_a_b_c.png. The cleaned name cannot contain
    // a slash, so it stays a single file name.
    switch (match) {
      case URI_MATCH_THUMBNAIL_ID:
        filePath = PAGES_THUMBNAIL_PREFIX + id;
        break;
      case URI_MATCH_TRENDING_PAGES_THUMBNAIL_ID:
        filePath = TRENDING_THUMBNAIL_PREFIX + id;
        break;
      case URI_MATCH_SAVED_PAGES_THUMBNAIL_ID:
        filePath = SAVED_PAGES_THUMBNAIL_PREFIX + id;
        break;
      case URI_MATCH_TRENDING_PAGES_SMALL_THUMBNAIL_ID:
        filePath = TRENDING_SMALL_THUMBNAIL_PREFIX + id;
        break;
      case URI_MATCH_SILK_SUGGESTS_THUMBNAIL_ID:
        filePath = SILK_SUGGESTS_THUMBNAIL_PREFIX + id;
        break;
      case URI_MATCH_TAB_CHOOSER_THUMBNAIL_ID:
        filePath = TAB_CHOOSER_THUMBNAIL_PREFIX + id;
        break;
      case URI_MATCH_DOMAIN_LOGOS_THUMBNAIL_ID:
        filePath = DOMAIN_LOGOS_THUMBNAIL_PREFIX + id;
        break;
      default:
        // The URI itself is logged only at debug level; the error line and the exception text
        // leave it out.
        log.error("Invalid URI");
        log.debug("Invalid URI: {}", uri);
        throw new FileNotFoundException("Invalid URI");
    }
    return filePath;
  }

  /**
   * Returns the {@link File} pointed to by the {@code uri} without actually opening the file.
   */
  public static File constructFileFromUri(Context context, Uri uri) throws FileNotFoundException {
    // Builds the same location that openFile uses, because getFileStreamPath resolves a plain file
    // name inside getFilesDir.
    return new File(context.getFilesDir().getAbsolutePath() + File.separator+
        constructFilePathFromUri(uri));
  }

  public static File copyResourceToUri(Context context, String resourceName, Uri destinationUri)
      throws IOException {
    // Resolving the destination first means a non-thumbnail URI throws FileNotFoundException
    // before any resource is read.
    File savedFile = constructFileFromUri(context, destinationUri);
    Uri sourceUri = Uri.parse(DRAWABLE_PREFIX + resourceName);

    InputSuppliers.forUri(context, sourceUri, UsageTag.NONE).copyTo(
        OutputSuppliers.forFile(savedFile, false));
    return savedFile;
  }

  private ContentStore getStore(int match) {
    // Item URIs (match + 100) share the store of their directory URI.
    int relatedUriID = match % 100;
    // For example, 109 % 100 is 9, the shared thumbnail slot, and 125 gives 25. The -1 check is
    // needed because -1 % 100 is -1, which would index out of bounds. A code whose slot was never
    // filled, such as 16, or a slot left null also ends in IllegalArgumentException.
    if (match != -1 && relatedUriID < stores.length) {
      final ContentStore store = stores[relatedUriID];
      if (store != null) {
        return store;
      }
    }
    throw new IllegalArgumentException("Unrecognized URL");
  }

  /**
   * Remove all files in external storage, keeping the directory itself.
   */
  public static void cleanExternalStorage(Context context) {
    // Returns null when external storage is unavailable. That case and a failed deletion are only
    // logged, never thrown, so callers such as database creation carry on.
    File oldExternalFileDir = context.getExternalFilesDir(null);
    if (oldExternalFileDir == null) {
      log.warn("Unable to clean external storage because it is not mounted.");
    } else {
      log.info("Removing files in " + oldExternalFileDir);
      if (!Files.deleteDirectoryContents(oldExternalFileDir)) {
        log.warn("Unable to clean external storage.");
      }
    }
  }

  /**
   * An inner class, not a static one, so its callbacks read the enclosing provider's stores array
   * and getContext(). It therefore depends on onCreate having filled stores first.
   */
  private class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
      super(context, DATABASE_NAME, null, DatabaseVersions.CURRENT_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      log.info("Creating database with version " + DatabaseVersions.CURRENT_VERSION);

      // Clean the external storage when the database is created as well.
      cleanExternalStorage(getContext());

      // External storage has already been cleared at this point. Each non-null slot's store then
      // creates its tables, and a store placed in several slots is called once per slot.
      for (ContentStore store : stores) {
        if (store != null) {
          store.onCreate(db);
        }
      }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      log.info("Upgrading database from version " + oldVersion + " to " + newVersion);
      // Every store sees the full version range and must check oldVersion itself; the provider's
      // own cleanup below runs after all the stores.
      for (ContentStore store : stores) {
        if (store != null) {
          store.onUpgrade(db, oldVersion, newVersion);
        }
      }

      // An upgrade from version 30 drops the table and deletes the thumbnails, while an upgrade
      // from 31 or later skips both. The literal prefix has the same value as
      // SILK_SUGGESTS_THUMBNAIL_PREFIX.
      if (oldVersion < DatabaseVersions.REMOVE_SILK_SUGGESTS_PAGES) {
        db.execSQL("DROP TABLE IF EXISTS silk_suggests_pages;");

        // Remove orphaned local thumbnails.
        File[] thumbnails = getContext().getFilesDir().listFiles(
            Files.filterForPrefix("suggested_pages_thumbnail_"));
        for (File thumbnail : thumbnails) {
          // A failed delete is only logged, so the upgrade still completes.
          if (!thumbnail.delete()) {
            log.warn("Unable to delete unwanted thumbnail " + thumbnail);
          }
        }
      }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
      // Stores get onOpen only for writable opens, so work they do there never runs against a
      // read-only database.
      if (!db.isReadOnly()) {
        for (ContentStore store : stores) {
          if (store != null) {
            store.onOpen(db);
          }
        }
      }
    }
  }

  /**
   * A method that should be filled out by subclasses to provide a custom {@link ContentStore} for
   * {@link #URI_MATCH_SUGGEST}.
   */
  protected ContentStore createBrowserSuggestContentStore(Context context, SQLiteOpenHelper dbs) {
    // The store returned here is placed in both the main and the stock suggest slots.
    return new BrowserSuggestContentStore(context, dbs);
  }

  /**
   * A method that may be filled out by subclasses to provide a custom {@link ContentStore} for
   * {@link #URI_MATCH_FOCUS_SEARCH_SUGGEST}.
   */
  protected @CheckForNull ContentStore createFocusSearchSuggestContentStore(Context context,
      SQLiteOpenHelper dbs) {
    return null;
  }

  private void notifyChange(Uri uri) {
    // No observer is passed as the source, so every observer registered for the URI is notified.
    getContext().getContentResolver().notifyChange(uri, null);
  }

  @Override
  public void shutdown() {
    // Closes the shared helper and any database it opened; the stores still hold their reference
    // to it.
    dbs.close();
  }
}
