package com.amazon.slate.backup;

import android.app.backup.BackupManager;
import android.content.Context;

import org.chromium.chrome.browser.bookmarks.BookmarkModelObserver;

/**
* Cloud9 specific implementation of {@link BookmarkModelObserver} to schedule silk backup operation
* for syncing bookmark data.
*/
public final class BackupBookmarkModelObserver extends BookmarkModelObserver {
   public final BackupManager mBackupManager;
   /**
    * Creates an instance of BackupBookmarkModelObserver.
    */
   public BackupBookmarkModelObserver(Context context) {
       mBackupManager = new BackupManager(context);
   }
   @Override
   public void bookmarkModelChanged() {
       // This only schedules a backup, and the backup manager decides when it runs. Calls made
       // before the backup runs are merged into a single backup.
       mBackupManager.dataChanged();
   }
   @Override
   public void bookmarkModelLoaded() {
       // Empty block - No implementation needed for this method
   }
}
