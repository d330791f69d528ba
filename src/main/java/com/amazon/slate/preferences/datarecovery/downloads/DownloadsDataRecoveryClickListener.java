/*
 * Connects downloads migration to the generic data recovery click listener. It passes the decor
 * view, the preferences, the key "downloads_migrated" and three downloads message strings to the
 * base class. migrate calls the argument-free migrator, and resetPreferences clears the migrated
 * flag itself.
 */
package com.amazon.slate.preferences.datarecovery.downloads;

import android.app.Activity;
import android.content.SharedPreferences;

import com.amazon.slate.R;
import com.amazon.slate.migration.downloads.DownloadsMigrator;
import com.amazon.slate.preferences.datarecovery.DataRecoveryClickListener;

public class DownloadsDataRecoveryClickListener extends DataRecoveryClickListener {

    private final DownloadsMigrator mMigrator;

    public DownloadsDataRecoveryClickListener(
            Activity activity,
            SharedPreferences preferences,
            DownloadsMigrator migrator) {
        super(activity.getWindow().getDecorView(),
                preferences,
                "downloads_migrated",
                R.string.prefs_started_downloads_migration,
                R.string.prefs_finished_downloads_migration,
                R.string.prefs_failed_downloads_migration);
        mMigrator = migrator;
    }

    @Override
    public void migrate() {
        mMigrator.migrate();
    }

    @Override
    public void resetPreferences() {
        // Writes false under the inherited key into the inherited preferences. apply() updates the
        // in-memory value at once and writes it to disk in the background.
        mPreferences.edit().putBoolean(mMigratedKey, false).apply();
    }
}
