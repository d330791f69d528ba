package com.amazon.slate.backup;

public class PreferencesBackupObserver$$ExternalSyntheticLambda0 implements com.amazon.components.key_value_store.KeyValueStoreObserver {
    public PreferencesBackupObserver$$ExternalSyntheticLambda0() {}
    public PreferencesBackupObserver$$ExternalSyntheticLambda0(android.app.backup.BackupManager a0) {}
    @Override
    public void onKeyValueChanged(java.lang.String a0) {}
}
