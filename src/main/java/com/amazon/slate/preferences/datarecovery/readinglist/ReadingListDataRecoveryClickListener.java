/*
 * Connects saved-page (reading list) migration to the generic data recovery click listener. The
 * base class receives the decor view, the preferences, the key "saved_pages_migrated" and three
 * saved-pages message strings. migrate hands the stored activity and OfflinePageBridge to the
 * migrator, and resetPreferences resets through the migrator's migration preferences.
 */
package com.amazon.slate.preferences.datarecovery.readinglist;

import android.app.Activity;
import android.content.SharedPreferences;

import com.amazon.slate.R;
import com.amazon.slate.migration.readinglist.ReadingListMigrator;
import com.amazon.slate.preferences.datarecovery.DataRecoveryClickListener;

import org.chromium.chrome.browser.offlinepages.OfflinePageBridge;

public class ReadingListDataRecoveryClickListener extends DataRecoveryClickListener {

    private final Activity mActivity;
    private final OfflinePageBridge mBridge;
    private final ReadingListMigrator mMigrator;

    public ReadingListDataRecoveryClickListener(
            Activity activity,
            SharedPreferences preferences,
            OfflinePageBridge bridge,
            ReadingListMigrator migrator) {
        super(activity.getWindow().getDecorView(),
                preferences,
                "saved_pages_migrated",
                R.string.prefs_started_saved_pages_migration,
                R.string.prefs_finished_saved_pages_migration,
                R.string.prefs_failed_saved_pages_migration);
        mActivity = activity;
        mBridge = bridge;
        mMigrator = migrator;
    }

    @Override
    public void migrate() {
        // The activity and OfflinePageBridge kept from construction are forwarded as is, so both
        // must outlive this listener's use.
        mMigrator.migrate(mActivity, mBridge);
    }

    @Override
    public void resetPreferences() {
        // The reset is delegated to the migrator's preferences object, not to the
        // SharedPreferences given to the base class.
        mMigrator.getMigrationPreferences().resetToRetryOnce();
    }
}
