package com.amazon.cloud9.bifrost.providers;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.amazon.cloud9.bifrost.bookmarks.BookmarkItem;
import com.amazon.cloud9.bifrost.bookmarks.BookmarkModel;
import com.amazon.cloud9.bifrost.sqlite.SQLiteBookmarkStore;
import com.amazon.cloud9.bifrost.sqlite.SQLiteBookmarkStore$SCHEMA;
import com.amazon.cloud9.bifrost.utils.Check;
import com.amazon.cloud9.bifrost.utils.Metrics$EventRecorder;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Content provider for Bifrost bookmarks.
 */

public class BookmarkProvider extends ContentProvider {

  private static String TAG = "BookmarkContentProvider";

  /** Readable names for the URI matcher IDs. */
  public static final String[] URI_FRIENDLY_NAMES = {
          "BookmarksUri", // URI_MATCHER_ID_ALL_BOOKMARKS
          "SingleBookmarkUri", // URI_MATCHER_ID_SINGLE_BOOKMARK
          "FolderContentUri", // URI_MATCHER_ID_FOLDER_CONTENT
  };

  /** ID for the Bookmarks top level URI. */
  private static final int URI_MATCHER_ID_ALL_BOOKMARKS = 0;

  /**
   * ID for the single bookmark URI.
   */
  private static final int URI_MATCHER_ID_SINGLE_BOOKMARK = 1;

  /**
   * ID for the bookmark folder content URI.
   */
  private static final int URI_MATCHER_ID_FOLDER_CONTENT = 2;

  /**
   * URIs that match nothing yield NO_MATCH (-1), which queryFor rejects through its negative-id
   * check.
   */
  public static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

  static {
    sUriMatcher.addURI(
            "com.amazon.cloud9.midgard.content",
            "bookmarks",
            URI_MATCHER_ID_ALL_BOOKMARKS);
    // "*" matches exactly one path segment, so bookmarks/<id> maps here and longer paths do not.
    sUriMatcher.addURI(
            "com.amazon.cloud9.midgard.content",
            "bookmarks/*",
            URI_MATCHER_ID_SINGLE_BOOKMARK);
    sUriMatcher.addURI(
            "com.amazon.cloud9.midgard.content",
            "bookmarks/*/children/",
            URI_MATCHER_ID_FOLDER_CONTENT);
  }

  /*
   * Returns the bookmark id specified in the given content URI. Valid ids are "CHROME_ROOT",
   * a UUID in its canonical form or "NULL_ID"; any other id results in an exception being thrown.
   */
  public static String getBookmarkIdFromUriOrThrow(Uri uri) {
    // Expects paths shaped like bookmarks/<id>... and reads the id from the second segment.
    List<String> segments = uri.getPathSegments();
    if (segments.size() < 1) {
      throw new IllegalArgumentException("URI missing bookmarkId");
    }
    String bookmarkId = segments.get(1); // Segment 0 is the category
    boolean validBookmarkId = "CHROME_ROOT".equals(bookmarkId);
    if (!validBookmarkId && (bookmarkId != null) && !bookmarkId.isEmpty()) {
      try {
        // The id must round-trip exactly. An uppercase UUID parses but prints back in lowercase,
        // so it is rejected, as is an unpadded form such as "1-1-1-1-1".
        validBookmarkId = bookmarkId.equals(UUID.fromString(bookmarkId).toString());
      } catch (IllegalArgumentException e) {
        // "NULL_ID" is only checked after UUID parsing has failed.
        validBookmarkId = "NULL_ID".equals(bookmarkId);
      }
    }
    // Null and empty ids skip the checks above and are rejected here.
    if (!validBookmarkId) {
      throw new IllegalArgumentException("Invalid BookmarkId.");
    }
    return bookmarkId;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    if (getContext() == null) {
      throw new IllegalStateException(
              "Received null Context. Context will be null if onCreate has not been called.");
    }
    try {
      int match = sUriMatcher.match(uri);
      // Only single-bookmark URIs can be deleted; deleting the whole collection or a folder
      // listing is refused.
      if (URI_MATCHER_ID_SINGLE_BOOKMARK != match) {
        throw new IllegalArgumentException("Unsupported URI: " + uri);
      }
      // Friendly name of the matched URI kind; currently unused.
      @SuppressWarnings("UnusedVariable")
      String resourceName = URI_FRIENDLY_NAMES[URI_MATCHER_ID_SINGLE_BOOKMARK];
      BookmarkModel model = BookmarkModel.getInstance(getContext());
      String bookmarkId = getBookmarkIdFromUriOrThrow(uri);
      if (bookmarkId == null) {
        throw new IllegalStateException("Value expected to be true");
      }
      SQLiteDatabase db = model.store.db;
      Check.isNotNull(db);
      int deleted = db.delete("BIFROST_BOOKMARKS", "ID = ?", new String[] {bookmarkId});
      // Remove bookmarks whose parent no longer exists, one level of the tree per pass.
      int orphansDeleted = 0;
      int deletedInPass;
      // The loop stops when a pass deletes nothing. Example: a folder holding a subfolder with one
      // link takes pass one for the subfolder, pass two for the link, and a third empty pass.
      // Orphans left by earlier operations are removed as well.
      do {
        deletedInPass = db.delete(
                "BIFROST_BOOKMARKS",
                "PARENTID != 'CHROME_ROOT' AND PARENTID NOT IN (SELECT ID FROM BIFROST_BOOKMARKS)",
                null);
        orphansDeleted += deletedInPass;
      } while (deletedInPass > 0);
      // The count covers the named row plus every descendant removed by the passes.
      int rowsDeleted = orphansDeleted + deleted;
      if (rowsDeleted > 0) {
        notifyResolverOfChange(uri);
      }
      return rowsDeleted;
    } catch (IllegalArgumentException e) {
      Log.e(TAG, "Could not delete rows.", e);
      return -1;
    }
  }

  /**
   * Used to find out the type of data associated with a content URI. It will return an appropriate
   * MIME type for the matched integer id of the content URI.
   *
   * @param uri The uri of the content to return the type for
   * @return The MIME type of the resource
   */
  @Override
  public String getType(Uri uri) {
    // Single ids get an item MIME type, the collection and folder listings get a dir type, and
    // unknown URIs get null.
    switch (sUriMatcher.match(uri)) {
      case URI_MATCHER_ID_SINGLE_BOOKMARK:
        return "vnd.android.cursor.item/vnd.com.amazon.cloud9.midgard.contentbookmarks";
      case URI_MATCHER_ID_ALL_BOOKMARKS:
      case URI_MATCHER_ID_FOLDER_CONTENT:
        return "vnd.android.cursor.dir/vnd.com.amazon.cloud9.midgard.contentbookmarks";

      default:
        return null;
    }
  }

  /**
   * Inserts a new bookmark.
   *
   * @param uri    The URI corresponding to the item to be inserted.
   * @param values A map between column names and values to be inserted.
   *
   * @return A URI representing the newly inserted item. Null for failure.
   */
  @Override
  public Uri insert(Uri uri, ContentValues values) {
    if (getContext() == null) {
      throw new IllegalStateException(
              "Received null Context. Context will be null if onCreate has not been called.");
    }
    try {
      int match = sUriMatcher.match(uri);
      // Inserts are only accepted on the collection URI; the new bookmark's id comes from the
      // values, not from the path.
      if (URI_MATCHER_ID_ALL_BOOKMARKS != match) {
        throw new IllegalArgumentException("Unsupported URI: " + uri);
      }
      // Friendly name of the matched URI kind; currently unused.
      @SuppressWarnings("UnusedVariable")
      String resourceName = URI_FRIENDLY_NAMES[URI_MATCHER_ID_ALL_BOOKMARKS];
      // A missing "id" makes this throw IllegalStateException. That exception is not caught below,
      // so it reaches the caller.
      BookmarkItem bookmark = fromContentValuesOrThrow(values);
      BookmarkModel model = BookmarkModel.getInstance(getContext());
      long id = -1L;
      try {
        SQLiteDatabase db = model.store.db;
        Check.isNotNull(db);
        id = db.insert("BIFROST_BOOKMARKS", null, SQLiteBookmarkStore.asContentValues(bookmark));
      } catch (Exception e) {
        // A failed insert is reported below through the row id check.
      }
      // Any row id at or below 0 counts as failure, including the -1 left in place when an
      // exception was swallowed above.
      if (id <= 0) {
        throw new SQLException(String.format(Locale.US, "Error inserting for URI %s", uri));
      }
      // The returned and notified URI names the bookmark by its own id, not by the SQLite row id.
      Uri insertedUri =
              Uri.withAppendedPath(Contract$Bookmarks.CONTENT_URI, bookmark.id);
      notifyResolverOfChange(insertedUri);
      return insertedUri;
    } catch (SQLException | IllegalArgumentException e) {
      Log.e(TAG, "Could not insert new row.", e);
      return null;
    }
  }

  @Override
  public boolean onCreate() {
    // Nothing is opened here. The database is created lazily through BookmarkModel.getInstance on
    // the first request.
    return true;
  }

  /**
   * This method returns a Cursor for the relevant bookmark content depending on the passed in uri.
   * @param uri The uri that will be used to select the relevant bookmark content(s).
   * @param projection Unused param.
   * @param selection The column names to match against if constraints need to be applied.
   * @param selectionArgs The values in which you want to match against the selection.
   * @param sortOrder Unused param; results are ordered by bookmark index.
   * @return The cursor for the selected bookmark(s).
   */
  @Override
  public Cursor query(
          Uri uri,
          String[] projection,
          String selection,
          String[] selectionArgs,
          String sortOrder) {
    if (getContext() == null) {
      throw new IllegalStateException(
              "Received null Context. Context will be null if onCreate has not been called.");
    }
    Metrics$EventRecorder recorder = new Metrics$EventRecorder();
    try {
      Cursor returnCursor =
              queryFor(uri, selection, selectionArgs, recorder);
      // Registering the notification URI lets observers of this URI reload when a later change
      // notification is sent for it.
      ContentResolver resolver = getResolverOrNull();
      if (resolver != null) {
        returnCursor.setNotificationUri(resolver, uri);
      }
      return returnCursor;
    } catch (IllegalArgumentException e) {
      Log.e(TAG, "Database query failed.", e);
      return null;
    }
  }

  /**
   * Builds the cursor for a matched URI. All columns are always returned, ordered by
   * bookmark_index, regardless of the caller's projection or sort order.
   */
  public final Cursor queryFor(
          Uri uri,
          String selection,
          String[] selectionArgs,
          Metrics$EventRecorder recorder) {
    int id = sUriMatcher.match(uri);
    if (id < 0) {
      throw new IllegalArgumentException("Unsupported Uri");
    }
    // Friendly name of the matched URI kind; currently unused.
    @SuppressWarnings("UnusedVariable")
    String resourceName = URI_FRIENDLY_NAMES[id];
    BookmarkModel model = BookmarkModel.getInstance(getContext());
    String[] columns = SQLiteBookmarkStore$SCHEMA.ALL_COLUMNS;
    switch (id) {
      case URI_MATCHER_ID_ALL_BOOKMARKS: {
        // Only this branch uses the caller's selection, so strict mode checks that selection
        // before it runs. Strict grammar needs API level 29 (Q).
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("BIFROST_BOOKMARKS");
        builder.setStrict(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          builder.setStrictGrammar(true);
        }
        return builder.query(
                model.store.db, columns, selection, selectionArgs, null, null, "bookmark_index");
      }
      // The path id names the folder. For example, bookmarks/CHROME_ROOT/children/ lists the
      // top-level items.
      case URI_MATCHER_ID_FOLDER_CONTENT:
        return model.store.db.query(
                "BIFROST_BOOKMARKS", columns, "PARENTID = ?",
                new String[] {getBookmarkIdFromUriOrThrow(uri)}, null, null, "bookmark_index");

      case URI_MATCHER_ID_SINGLE_BOOKMARK:
        return model.store.db.query(
                "BIFROST_BOOKMARKS", columns, "ID = ?",
                new String[] {getBookmarkIdFromUriOrThrow(uri)}, null, null, "bookmark_index");
      default:
        throw new IllegalArgumentException("Invalid Uri");
    }
  }

  /**
   * This function takes a bookmark that already exists in storage, and an incoming set of mutations
   * in the form of {@link ContentValues} to generate a new mutated bookmark from the incoming data.
   * @param bookmark The existing {@link BookmarkItem} that needs to be altered.
   * @param info A valid instance of {@link ContentValues}.
   * @return A new mutated {@link BookmarkItem} generated from the incoming bookmark and mutation info.
   */
  public static BookmarkItem mutateFromValues(BookmarkItem bookmark, ContentValues info) {
    // Null values mean no change, and the same object is returned.
    if (info == null) {
      return bookmark;
    }

    String incomingId = bookmark.id;
    String incomingParent = bookmark.parentId;
    String incomingDescription = bookmark.description;
    String incomingCreateTime = bookmark.createTime;
    String incomingItemType = bookmark.itemType;
    String incomingUrl = bookmark.url;
    Integer incomingIndex = bookmark.index;

    // Only parentId, description and url can change; id, itemType, index and createTime are
    // carried over, and metadata is always reset to null. An empty string still replaces the old
    // value and is then normalised by the constructor, so parentId "" moves the bookmark to
    // CHROME_ROOT.
    if (info.getAsString("parentId") != null) {
      incomingParent = info.getAsString("parentId");
    }
    if (info.getAsString("description") != null) {
      incomingDescription = info.getAsString("description");
    }
    if (info.getAsString("url") != null) {
      incomingUrl = info.getAsString("url");
    }
    // Not all incoming values may be part of the content values info, pass the ones we have
    // unchanged if they are missing from the info.
    return new BookmarkItem(
            incomingId,
            incomingParent,
            incomingUrl,
            incomingDescription,
            incomingItemType,
            incomingIndex,
            incomingCreateTime,
            null);
  }

  @Override
  public int update(
          Uri uri,
          ContentValues values,
          String selection,
          String[] selectionArgs) {
    if (getContext() == null) {
      throw new IllegalStateException(
              "Received null Context. Context will be null if onCreate has not been called.");
    }
    try {
      int match = sUriMatcher.match(uri);
      if (URI_MATCHER_ID_SINGLE_BOOKMARK != match) {
        throw new IllegalArgumentException("Unsupported URI: " + uri);
      }
      // Friendly name of the matched URI kind; currently unused.
      @SuppressWarnings("UnusedVariable")
      String resourceName = URI_FRIENDLY_NAMES[URI_MATCHER_ID_SINGLE_BOOKMARK];
      BookmarkModel model = BookmarkModel.getInstance(getContext());
      String id = getBookmarkIdFromUriOrThrow(uri);
      // The current row is read first so that fields missing from values keep their stored
      // content.
      Cursor cursor = model.store.db.query(
              "BIFROST_BOOKMARKS", SQLiteBookmarkStore$SCHEMA.ALL_COLUMNS,
              "ID = ?", new String[] {id}, null, null, "bookmark_index");
      BookmarkItem prev;
      if (cursor.moveToFirst()) {
        prev = SQLiteBookmarkStore.fromTopOfCursor(cursor);
      } else {
        prev = null;
      }
      cursor.close();
      // Returns -1, not 0, when no bookmark has this id.
      if (prev == null) {
        return -1;
      }
      BookmarkItem next = mutateFromValues(prev, values);
      SQLiteDatabase db = model.store.db;
      Check.isNotNull(db);
      int rowsUpdated = db.update(
              "BIFROST_BOOKMARKS", SQLiteBookmarkStore.asContentValues(next),
              "ID = ?", new String[] {next.id});
      if (rowsUpdated > 0) {
        notifyResolverOfChange(uri);
      }
      return rowsUpdated;
    } catch (IllegalArgumentException e) {
      Log.e(TAG, "Could not update rows.", e);
      return -1;
    }
  }

  public static BookmarkItem fromContentValuesOrThrow(ContentValues values) {
    // Missing keys become null and take the BookmarkItem defaults. metadata is never read from
    // values and is always null.
    String bookmarkId = values.getAsString("id");
    String parentId = values.getAsString("parentId");
    String description = values.getAsString("description");
    String creationTime = values.getAsString("createTime");
    if (creationTime == null) {
      creationTime = "";
    }
    // getAsInteger returns null for a value it cannot convert, and the constructor then turns that
    // into index 0.
    Integer bookmarkIndex = values.getAsInteger("bookmark_index");
    String url = values.getAsString("url");
    String itemType = values.getAsString("itemType");
    return new BookmarkItem(
            bookmarkId,
            parentId,
            url,
            description,
            itemType,
            bookmarkIndex,
            creationTime,
            null);
  }

  /** Returns the content resolver, or null after logging when no context is available. */
  private ContentResolver getResolverOrNull() {
    try {
      Context context = getContext();
      if (context == null) {
        throw new IllegalStateException(
                "Received null Context. Context will be null if onCreate has not been called.");
      }
      return context.getContentResolver();
    } catch (IllegalStateException e) {
      Log.e(TAG, "Failed to get ContentResolver.", e);
      return null;
    }
  }

  /**
   * Notifies only when a resolver is available; a missing context is logged, not thrown.
   */
  private void notifyResolverOfChange(Uri uri) {
    ContentResolver resolver = getResolverOrNull();
    if (resolver != null) {
      resolver.notifyChange(uri, null);
    }
  }

}
