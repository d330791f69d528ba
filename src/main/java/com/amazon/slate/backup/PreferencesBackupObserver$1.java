package com.amazon.slate.backup;

import android.app.backup.BackupManager;

import org.chromium.components.search_engines.TemplateUrlService;

/** Asks for a backup of the preferences whenever the search engines change. */
public class PreferencesBackupObserver$1 implements TemplateUrlService.TemplateUrlServiceObserver {
    public final BackupManager mBackupManager;

    public PreferencesBackupObserver$1(BackupManager backupManager) {
        mBackupManager = backupManager;
    }

    @Override
    public void onTemplateURLServiceChanged() {
        mBackupManager.dataChanged();
    }
}
