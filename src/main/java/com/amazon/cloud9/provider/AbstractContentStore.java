/*
 * Gives ContentStore implementations their defaults: each query, insert, update, delete and type
 * method throws UnsupportedOperationException, and the three database lifecycle hooks do nothing,
 * so a subclass overrides only what it supports. It also offers a helper that relays change
 * notifications from one URI to another through an observer registered on a ContentResolver.
 */
package com.amazon.cloud9.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;

import javax.annotation.CheckForNull;

public abstract class AbstractContentStore implements ContentStore {
  @Override
  public int delete(Uri uri, String selection, String[] selArgs) {
    throw new UnsupportedOperationException("This operation is not supported on this content store");
  }

  @Override
  public String getType() {
    throw new UnsupportedOperationException("This operation is not supported on this content store");
  }

  @Override
  public String getItemType() {
    throw new UnsupportedOperationException("This operation is not supported on this content store");
  }

  @Override
  public long insert(Uri uri, ContentValues values) {
    throw new UnsupportedOperationException("This operation is not supported on this content store");
  }

  @Override
  public Cursor query(Uri uri, String[] projection,
      String selection, String[] selectionArgs, String sortOrder, int limit) {
    throw new UnsupportedOperationException("This operation is not supported on this content store");
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("This operation is not supported on this content store");
  }

  @Override
  public void onCreate(SQLiteDatabase db) {}

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

  @Override
  public void onOpen(SQLiteDatabase db) {}

  /**
   * Register an observer so that whenever a particular URI is changed, another URI is notified.
   */
  public static void registerObserver(ContentResolver contentResolver, Uri notified,
                               Uri watched) {
    // The true flag registers for the watched URI and its descendants, so a change to watched or
    // to any path below it triggers a notification on notified. No Handler is passed, so onChange
    // is not posted to a looper.
    contentResolver.registerContentObserver(watched, true,
        new NotifyingContentObserver(null, contentResolver, notified));
  }

  private static class NotifyingContentObserver extends ContentObserver {
    private final ContentResolver resolver;
    /**
     * Holds the URI to notify, not the one being watched.
     */
    private final Uri observer;

    public NotifyingContentObserver(@CheckForNull Handler handler, ContentResolver resolver,
                                    Uri observer) {
      super(handler);
      this.resolver = resolver;
      this.observer = observer;
    }

    @Override
    public void onChange(boolean selfChange) {
      // The selfChange flag is ignored: every change is forwarded to the notified URI with no
      // originating observer.
      resolver.notifyChange(observer, null);
    }
  }
}
