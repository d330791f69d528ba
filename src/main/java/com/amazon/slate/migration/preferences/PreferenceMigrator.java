/*
 * Copies app settings out of the app's shared preferences into the Cloud9 preference helper, once
 * per install. migrate reads a boolean flag from the same preferences. While that flag is unset,
 * the whole copy runs synchronously on the UI thread, and each recognised key is handed to the
 * helper. Per-item and overall outcomes go to a MigrationMetrics instance named "Preferences". The
 * flag is written in a finally block, so the copy is attempted only once, whether it succeeds or
 * throws.
 */
package com.amazon.slate.migration.preferences;

import android.content.SharedPreferences;

import com.amazon.slate.log.ExceptionSanitizer;
import com.amazon.slate.migration.MigrationMetrics;
import com.amazon.slate.migration.MigrationMetricsFactory;
import com.amazon.slate.preferences.Cloud9Preference;
import com.amazon.slate.preferences.Cloud9PreferenceData;
import com.amazon.slate.preferences.Cloud9PreferencesHelper;

import java.util.Map;

import org.chromium.base.ContextUtils;
import org.chromium.base.Log;
import org.chromium.base.ThreadUtils;
import org.chromium.base.VisibleForTesting;

public class PreferenceMigrator {
    private static final String TAG = "PreferenceMigrator";
    /**
     * Stored in the same preferences that are being migrated; once it is true, migrate does
     * nothing.
     */
    public static final String PREFERENCES_MIGRATED_KEY = "preferences_migrated";

    private final Cloud9PreferencesHelper mCloud9PreferencesHelper;
    private final SharedPreferences mSharedPreferences;
    private final MigrationMetricsFactory mMigrationMetricsFactory;

    /**
     * Uses the app's shared preferences, so the flag and the values being copied live in one
     * store.
     */
    public PreferenceMigrator() {
        this(ContextUtils.getAppSharedPreferences(), new Cloud9PreferencesHelper(),
                new MigrationMetricsFactory());
    }

    @VisibleForTesting
    PreferenceMigrator(SharedPreferences sharedPreferences,
            Cloud9PreferencesHelper cloud9PreferencesHelper,
            MigrationMetricsFactory migrationMetricsFactory) {
        mSharedPreferences = sharedPreferences;
        mCloud9PreferencesHelper = cloud9PreferencesHelper;
        mMigrationMetricsFactory = migrationMetricsFactory;
    }

    /**
     * Migrates preferences from the SharedPreference directly to the
     * preferences applied in the app.
     */
    public void migrate() {
        // The default of false means any install that has never completed a call to migrate
        // performs the copy.
        if (!mSharedPreferences.getBoolean(PREFERENCES_MIGRATED_KEY, false)) {
            // Blocks the caller until the Runnable finishes on the UI thread, so when migrate
            // returns, the copy is done and the flag write has been queued.
            ThreadUtils.runOnUiThreadBlocking(new Runnable() {
                @Override
                public void run() {
                    final MigrationMetrics metrics =
                            mMigrationMetricsFactory.createMigrationMetrics("Preferences");
                    try {
                        Log.i(TAG, "Preference migration started...");

                        Map<String, ?> preferences = mSharedPreferences.getAll();

                        int preferencesCount = 0;
                        for (Map.Entry<String, ?> preference : preferences.entrySet()) {
                            // Keys with no matching Cloud9Preference yield null and are skipped
                            // without touching metrics.
                            Cloud9Preference p = Cloud9Preference.fromKey(preference.getKey());
                            if (p != null) {
                                // Values of any stored type are converted to their string form,
                                // and the helper decides whether that string is acceptable.
                                String value = preference.getValue().toString();
                                // The two helper exceptions are counted as failed items and the
                                // loop continues; any other exception aborts the whole copy
                                // through the outer catch.
                                try {
                                    mCloud9PreferencesHelper.setPreferenceFromCloud9(new Cloud9PreferenceData(p, value));
                                    preferencesCount++;
                                    metrics.logMigratedItems(1);
                                } catch (Cloud9PreferencesHelper.PreferenceKeyNotFoundException e) {
                                    metrics.logFailedItems(1);
                                } catch (Cloud9PreferencesHelper.IllegalPreferenceValueException e) {
                                    metrics.logFailedItems(1);
                                }
                            }
                        }

                        // preferencesCount counts only successful sets; for example, three
                        // recognised keys with one rejected value logs 2.
                        Log.i(TAG, "%s preference(s) migrated successfully", preferencesCount);
                        metrics.logSuccessfulMigration();
                    } catch (Exception e) {
                        Log.wtf(TAG, "An error occured during preference migration",
                                ExceptionSanitizer.filter(e));
                        metrics.logFailedMigration();
                    } finally {
                        metrics.close();
                        // apply writes asynchronously, and the flag is set even after a failed
                        // migration, so a failure is not retried by this class.
                        mSharedPreferences.edit().putBoolean(PREFERENCES_MIGRATED_KEY, true)
                                .apply();
                    }
                }
            });
        }
    }
}
