package com.amazon.slate.backup;

import android.app.backup.BackupManager;

import com.amazon.components.key_value_store.KeyValueStoreObserver;

/** Asks for a backup of the preferences whenever a key of the key-value store changes. */
public final class PreferencesBackupObserver$$ExternalSyntheticLambda0 implements KeyValueStoreObserver {
    public final BackupManager f$0;

    public PreferencesBackupObserver$$ExternalSyntheticLambda0(BackupManager backupManager) {
        f$0 = backupManager;
    }

    @Override
    public void onKeyValueChanged(String key) {
        f$0.dataChanged();
    }
}
