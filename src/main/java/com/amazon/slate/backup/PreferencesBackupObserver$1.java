package com.amazon.slate.backup;

public class PreferencesBackupObserver$1 {
    public PreferencesBackupObserver$1() {}
    public PreferencesBackupObserver$1(android.app.backup.BackupManager a0) {}
}
