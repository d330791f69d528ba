/*
 * Keeps saved web pages in the browser content provider and reads them back as SavedPage objects.
 * Reads go through the superclass with PROJECTION and SELECTION, and each cursor row becomes a
 * SavedPage by column position. Every write wraps its provider calls in a Callable handed to
 * executeAsyncWriteOperation, so the caller gets an AsyncFuture, and a provider failure surfaces
 * as the RuntimeException thrown inside that Callable. updateArchive points a row at a new archive
 * file and then deletes the file the row pointed to before.
 */
package com.amazon.cloud9.savedpages;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.data.ContentProviderDataManager;
import com.amazon.cloud9.data.CursorResultSet;
import com.amazon.cloud9.data.ResultSet;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;

import java.io.File;
import java.util.concurrent.Callable;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContentProviderSavedPagesManager extends ContentProviderDataManager<SavedPage, SavedPagesManager.SortType> implements SavedPagesManager {
  /**
   * Cursor column positions. Each INDEX_ value must equal the position of its column name in
   * PROJECTION, because getCurrentItem reads columns by these numbers and not by name.
   */
  @VisibleForTesting
  static final int INDEX_ID = 0;
  @VisibleForTesting
  static final int INDEX_URL = 1;
  @VisibleForTesting
  static final int INDEX_WEBARCHIVE_FILE = 2;
  @VisibleForTesting
  static final int INDEX_TITLE = 3;
  @VisibleForTesting
  static final int INDEX_THUMBNAIL = 4;
  @VisibleForTesting
  static final int INDEX_SAVED_ON = 5;
  @VisibleForTesting
  static final int INDEX_DOWNLOAD_STATUS = 6;
  @VisibleForTesting
  static final int INDEX_DOWNLOAD_PROGRESS = 7;
  /**
   * Row filter given to the superclass, so queries see only rows whose is_article is 0.
   * updateArchive writes is_article false so that an archived page stays visible here.
   */
  private static final String SELECTION = "is_article=0";

  @VisibleForTesting
  static final String[] PROJECTION = {
      "_id",
      "url",
      "webarchive_file",
      "title",
      "thumbnail",
      "saved_on",
      "download_status",
      "download_progress"
      };

  private static final Logger log =
      LoggerFactory.getLogger(ContentProviderSavedPagesManager.class);

  public ContentProviderSavedPagesManager(Context context) {
    super(context, BrowserProviderClient.SAVED_PAGES_URI, PROJECTION, SELECTION);
  }

  @Override
  public AsyncFuture<SavedPage> add(final String title, final String url,
      @CheckForNull final String referer) {
    return executeAsyncWriteOperation(new Callable<SavedPage>() {
      @Override
      public SavedPage call() throws Exception {
        // Looks up an existing row by URL first, so saving the same URL twice reuses that row's id
        // instead of inserting a second row; -1 from either call means no row.
        long savedPageId = BrowserProviderClient.getInstance().findSavedPageIdByUrl(url);
        if (savedPageId == -1) {
          savedPageId = BrowserProviderClient.getInstance().insertSavedPage(url, title, referer, false);
          if (savedPageId == -1) {
            throw new RuntimeException("Error encountered while creating saved page entry");
          }
        }
        // Built locally rather than read back, with empty archive URL and thumbnail, PENDING
        // status, progress 0 and the current time, so for a reused row it need not match what is
        // stored.
        return new SavedPage(savedPageId, url, "", title, "", System.currentTimeMillis(), SavedPage.Status.PENDING, 0);
      }
    });
  }

  @Override
  public AsyncFuture<Void> updateArchive(final SavedPage savedPage, final String thumbnailUri, final String archiveUrl) {
    return executeAsyncWriteOperation(new Callable<Void>() {
      @CheckForNull
      @Override
      public Void call() throws Exception {
        // Read before the update so the old file can still be found once the row points at
        // archiveUrl.
        String oldWebArchivePath =
            BrowserProviderClient.getInstance().findSavedPageWebArchiveFileById(savedPage.getId());

        ContentValues values = new ContentValues(8);
        values.put("title", savedPage.getTitle());
        values.put("url", savedPage.getSourceUrl());
        values.put("is_article", false);
        values.put("thumbnail", thumbnailUri);
        values.put("webarchive_file", archiveUrl);
        values.put("download_progress", 100);
        values.put("download_status", 200);

        boolean success = BrowserProviderClient.getInstance().updateSavedPage(savedPage.getId(), values);
        // The old file is deleted only after the row update succeeds; on failure the exception is
        // thrown and the old file stays, so the row never refers to a deleted file. A failed
        // delete is only logged.
        if (success) {
          if (oldWebArchivePath != null) {
            boolean oldFileDeleted = new File(oldWebArchivePath).delete();
            if (!oldFileDeleted) {
              log.warn("Unable to delete old " + oldWebArchivePath + " after successfully updating record with new version.");
            }
          }
        } else {
          throw new RuntimeException("Error encountered while updating saved page web archive location");
        }
        return null;
      }
    });
  }

  @Override
  public AsyncFuture<Void> updateProgress(final SavedPage savedPage, final int progress) {
    return executeAsyncWriteOperation(new Callable<Void>() {
      @CheckForNull
      @Override
      public Void call() throws Exception {
        boolean success = BrowserProviderClient.getInstance().updateSavedPageDownloadProgress(savedPage.getId(), progress);
        if (!success) {
          throw new RuntimeException("Error encountered while updating saved page progress");
        }
        return null;
      }
    });
  }

  @Override
  public AsyncFuture<Void> updateStatus(final SavedPage savedPage, final SavedPage.Status status) {
    return executeAsyncWriteOperation(new Callable<Void>() {
      @CheckForNull
      @Override
      public Void call() throws Exception {
        // The enum is turned into the provider's integer download status by SavedPages before it
        // is written.
        boolean success = BrowserProviderClient.getInstance()
            .updateSavedPageDownloadStatus(savedPage.getId(),
                SavedPages.getDownloadStatusFromSavedPageStatus(status));
        if (!success) {
          throw new RuntimeException("Error encountered while updating saved page status");
        }
        return null;
      }
    });
  }

  @Override
  public AsyncFuture<Void> remove(final SavedPage savedPage) {
    return executeAsyncWriteOperation(new Callable<Void>() {
      @CheckForNull
      @Override
      public Void call() throws Exception {
        // The provider client takes the id as a string, so the long id is converted, for example
        // 42 becomes "42".
        boolean success = BrowserProviderClient.getInstance().deleteSavedPage(Long.toString(savedPage.getId()));
        if (!success) {
          throw new RuntimeException("Error encountered while removing saved page");
        }
        return null;
      }
    });
  }

  public AsyncFuture<Void> removeAll() {
    return executeAsyncWriteOperation(new Callable<Void>() {
      @CheckForNull
      @Override
      public Void call() throws Exception {
        // No result is checked here; only an exception thrown by the client fails the returned
        // future.
        BrowserProviderClient.getInstance().removeAllSavedPages();
        return null;
      }
    });
  }

  @Override
  protected String getSortOrderClause(SortType sortType) {
    String clause;
    // SAVED_ON sorts newest first, URL sorts case-insensitively, and every other sort type,
    // including title, falls to the default case-insensitive title order.
    switch (sortType) {
      case SAVED_ON:
        clause = "saved_on DESC";
        break;
      case URL:
        clause = "url COLLATE NOCASE";
        break;
      default:
        clause = "title COLLATE NOCASE";
        break;
    }
    return clause;
  }

  @Override
  protected ResultSet<SavedPage> createResultSetFromCursor(Cursor cursor) {
    return new CursorResultSet<SavedPage>(cursor) {
      @Override
      public SavedPage getCurrentItem() {
        String archiveFilePath = getString(INDEX_WEBARCHIVE_FILE);
        String url = getString(INDEX_URL);
        String archiveUrl = Strings.isNullOrEmpty(archiveFilePath) ? url : ("file://" + archiveFilePath);
        SavedPage.Status status = SavedPages.getSavedPageStatusFromDownloadStatus(getInt(INDEX_DOWNLOAD_STATUS));
        return new SavedPage(getLong(INDEX_ID), url, archiveUrl, getString(INDEX_TITLE),
            getString(INDEX_THUMBNAIL), getLong(INDEX_SAVED_ON), status,
            getInt(INDEX_DOWNLOAD_PROGRESS));
      }
    };
  }
}
