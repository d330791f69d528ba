package com.amazon.slate.migration;

import android.content.SharedPreferences;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.slate.log.ExceptionSanitizer;

import org.chromium.base.Log;
import org.chromium.base.VisibleForTesting;

public class MigrationPreferences {
    @VisibleForTesting
    public static final String ATTEMPTS_SUFFIX = "_attempts";

    @VisibleForTesting
    public static final String METRICS_RETRY = "Retry";
    @VisibleForTesting
    public static final String METRICS_RETRY_SUCCESSFUL = "RetrySuccessful";
    @VisibleForTesting
    public static final String METRICS_OPERATION_SUFFIX = "Migration";

    private static final String TAG = "MigrationPreferences";

    private final SharedPreferences mSharedPreferences;
    private final String mMigrationKey;
    private final String mAttemptsKey;
    private final String mMetricsOperation;

    // To be persisted in preferences
    private int mAttempts;
    private boolean mCompleted;
    private int mMaxAttempts;

    /**
     * Instantiate an object to track the state of a specific migration.
     * @param prefs the preferences storing the migration state
     * @param migrationKey the preference key marking the migration as complete
     * @param metricOperation the metrics operation prefix for this migration
     */
    public MigrationPreferences(SharedPreferences prefs, String migrationKey,
            String metricOperation) {
        // The default limit of 2 allows one first attempt and one retry.
        this(prefs, migrationKey, 2, metricOperation);
    }

    @VisibleForTesting
    public MigrationPreferences(SharedPreferences prefs, String migrationKey,
            int initialMaxAttempts, String metricOperation) {
        mSharedPreferences = prefs;
        mMaxAttempts = initialMaxAttempts;
        mMigrationKey = migrationKey;
        mAttemptsKey = getAttemptsPreferenceKey(migrationKey);
        // For example, "Bookmarks" becomes the operation "BookmarksMigration".
        mMetricsOperation = metricOperation + METRICS_OPERATION_SUFFIX;

        // Stored state is loaded immediately, so shouldMigrate() reflects earlier runs.
        initFromPreferences();
    }

    /**
     * Load the fields from the preferences.
     */
    public void initFromPreferences() {
        try {
            // Reading a stored value of an unexpected type throws.
            mCompleted = mSharedPreferences.getBoolean(mMigrationKey, false);
            mAttempts = mSharedPreferences.getInt(mAttemptsKey, 0);
        } catch (ClassCastException ccex) {
            // If we ever read a preference from a previous installation, or if a user
            // corrupts their shared preferences, fail safe. ClassCastExceptions will
            // totally stop our loading, so reset to a permanent "completed" state. This
            // is an error, so log it loudly.
            mCompleted = true;
            // On a type mismatch mAttempts keeps whatever it held, and the migration is treated as
            // done.
            Log.e(TAG, "Migration preference error", ExceptionSanitizer.filter(ccex));
        }
    }

    /**
     * Is migration still required?
     * @return true if migration is still required.
     */
    public boolean shouldMigrate() {
        // Migration stops once it is either marked complete or out of attempts.
        return !mCompleted && mAttempts < mMaxAttempts;
    }

    /**
     * Mark the current migration as complete
     */
    public void markMigrationComplete() {
        mCompleted = true;
        savePreferences();

        // If this was a retry, log additional metric for successful attempt
        if (mAttempts > 1) {
            // An attempt count above 1 means this success came on a retry.
            logRetryMetric(METRICS_RETRY_SUCCESSFUL);
        }
    }

    /**
     * Log an attempt to migrate. If this is the final allowed attempt, mark the migration as
     * complete.
     */
    public void logAttempt() {
        mAttempts++;
        // The final attempt is saved as completed before the migration runs. If the process dies
        // during it, the next launch does not try again.
        mCompleted = mAttempts >= mMaxAttempts;
        savePreferences();

        Log.i(TAG, "Attempting " + mMetricsOperation + ", attempt:" + mAttempts + " of allowed:"+ mMaxAttempts);

        // If this was a retry, log additional metric; log only after counts are updated
        if (mAttempts > 1) {
            logRetryMetric(METRICS_RETRY);
        }
    }

    public void resetToRetryOnce() {
        // For example, with a maximum of 2 this stores 1 attempt. shouldMigrate() is then true,
        // and the next logAttempt() reaches the limit.
        mAttempts = mMaxAttempts - 1;
        mCompleted = false;
        savePreferences();
    }

    // Helper to save state
    private void savePreferences() {
        // Both values are written together. apply() persists them asynchronously.
        mSharedPreferences.edit()
            .putInt(mAttemptsKey, mAttempts)
            .putBoolean(mMigrationKey, mCompleted)
            .apply();
    }

    private void logRetryMetric(String name) {
        Metrics metrics = createMetricObject(mMetricsOperation);
        metrics.addCount(name, 1, Unit.NONE, 1);
        metrics.close();
    }

    public static String getAttemptsPreferenceKey(String migrationKey) {
        // For example, "key" gives "key_attempts".
        return migrationKey + ATTEMPTS_SUFFIX;
    }

    @VisibleForTesting
    Metrics createMetricObject(String operation) {
        return Metrics.newInstance(operation);
    }
}
