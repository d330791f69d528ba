package com.amazon.slate.backup;

import android.app.backup.BackupManager;

import com.amazon.components.key_value_store.KeyValueStoreObserver;

/** Asks for a backup of the preferences whenever a key of the key-value store changes. */
public final class PreferencesBackupObserver$KeyValueStoreBackupObserver implements KeyValueStoreObserver {
    public final BackupManager mBackupManager;

    public PreferencesBackupObserver$KeyValueStoreBackupObserver(BackupManager backupManager) {
        mBackupManager = backupManager;
    }

    @Override
    public void onKeyValueChanged(String key) {
        mBackupManager.dataChanged();
    }
}
