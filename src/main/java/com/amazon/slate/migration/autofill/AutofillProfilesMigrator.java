/*
 * Fills in the empty full name of each stored autofill profile by joining its first, middle and
 * last names with spaces, guarded by a shared-preference flag. migrate() returns at once when the
 * flag is set. If the profile list is still empty, which happens before the data manager has
 * loaded, it registers as an observer and waits for onPersonalDataChanged. Otherwise it calls that
 * method directly. onPersonalDataChanged checks the flag again, runs the rewrite on the UI thread
 * and blocks until it ends. It then sets the flag in a finally block, so any completed attempt
 * (success, failure or nothing found) stops later runs.
 */
package com.amazon.slate.migration.autofill;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.amazon.slate.log.ExceptionSanitizer;
import com.amazon.slate.migration.MigrationMetrics;
import com.amazon.slate.migration.MigrationMetricsFactory;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.chromium.base.ContextUtils;
import org.chromium.base.Log;
import org.chromium.base.ThreadUtils;
import org.chromium.base.VisibleForTesting;
import org.chromium.chrome.browser.autofill.PersonalDataManager;

public class AutofillProfilesMigrator implements PersonalDataManager.PersonalDataManagerObserver {

    public static final String AUTOFILL_PROFILES_MIGRATED_KEY = "autofill_profiles_migrated";
    private static final String TAG = "AutofillMigrator";

    private final MigrationMetricsFactory mMigrationMetricsFactory;
    private final SharedPreferences mSharedPreferences;
    private final PersonalDataManager mDataManager;
    /**
     * True only while this object is registered with mDataManager, so that onPersonalDataChanged
     * unregisters only a registration that exists. A direct call from migrate() leaves it false.
     */
    private boolean mRegisteredAsObserver;

    public AutofillProfilesMigrator() {
        this(
                new MigrationMetricsFactory(),
                ContextUtils.getAppSharedPreferences(),
                PersonalDataManager.getInstance());
    }

    @VisibleForTesting
    AutofillProfilesMigrator(
            MigrationMetricsFactory metricsFactory,
            SharedPreferences sharedPreferences,
            PersonalDataManager dataManager) {
        mMigrationMetricsFactory = metricsFactory;
        mSharedPreferences = sharedPreferences;
        mDataManager = dataManager;
    }

    public void migrate() {
        // The default of false means a fresh install, or one that never finished an attempt, runs
        // the migration.
        if (!mSharedPreferences.getBoolean(AUTOFILL_PROFILES_MIGRATED_KEY, false)) {
            // If the profile data manager has not initialized, the profiles will be empty.
            if (mDataManager.getProfiles().isEmpty()) {
                // Wait for an update.
                mRegisteredAsObserver = true;
                // The flag is set before registering, so the first data-change callback always
                // finds it true and unregisters. The migration therefore runs for at most one
                // callback.
                mDataManager.registerDataObserver(this);
            } else {
                // Profiles are already present, so run the migration without waiting for an
                // update.
                onPersonalDataChanged();
            }
        }
    }

    /** Attempt to migrate autofill data if it hasn't already been migrated */
    @Override // PersonalDataManagerObserver
    public void onPersonalDataChanged() {
        // Unregistering first means later data changes, including those caused by setProfile
        // during the migration itself, do not call back into this method.
        if (mRegisteredAsObserver) {
            mRegisteredAsObserver = false;
            mDataManager.unregisterDataObserver(this);
        }
        // Checked again here because the flag may have been set since migrate() was called.
        if (!mSharedPreferences.getBoolean(AUTOFILL_PROFILES_MIGRATED_KEY, false)) {
            // Need to run on UI thread since chrome calls need to be on UI thread
            ThreadUtils.runOnUiThreadBlocking(
                    new Runnable() {
                        @Override
                        public void run() {
                            MigrationMetrics metrics =
                                    mMigrationMetricsFactory.createMigrationMetrics("AutofillProfiles");
                            try {
                                Log.i(TAG, "Beginning migration of autofill profiles");
                                List<PersonalDataManager.AutofillProfile> profiles =
                                        mDataManager.getProfiles();
                                // This return still passes through the finally block, so the flag
                                // is set and metrics are closed even when no profiles were found.
                                if (profiles.isEmpty()) {
                                    // Nothing to migrate.
                                    return;
                                }

                                // The returned count covers only profiles that were rewritten.
                                // Per-profile failures are recorded inside migrateProfileNames and
                                // do not reach the catch below.
                                int migratedRows =
                                        migrateProfileNames(profiles, mDataManager, metrics);

                                Log.i(TAG, "Migrated " + migratedRows + " autofill profiles to new format");
                                metrics.logMigratedItems(migratedRows);
                                metrics.logSuccessfulMigration();
                            } catch (Exception e) {
                                Log.wtf(TAG, "Problem occurred migrating autofill profiles", ExceptionSanitizer.filter(e));
                                metrics.logFailedMigration();
                            } finally {
                                // apply() writes the flag asynchronously. The flag is set on both
                                // the success and the failure path, so a failed attempt is not
                                // retried by this class.
                                mSharedPreferences.edit().putBoolean(
                                        AUTOFILL_PROFILES_MIGRATED_KEY, true).apply();
                                metrics.close();
                            }
                        }
                    });
        }
    }

    /**
     * Returns how many profiles had their full name set and were saved. Profiles that already have
     * a full name, or that have no name parts at all, are skipped without being counted as
     * failures.
     */
    @VisibleForTesting
    int migrateProfileNames(
            List<PersonalDataManager.AutofillProfile> profiles,
            PersonalDataManager dataManager,
            MigrationMetrics metrics) {
        int migratedNames = 0;

        // Update each migratable profile in sequence, counting any that fail to migrate.
        for (PersonalDataManager.AutofillProfile p : profiles) {
            // Only profiles whose full name is null or empty are candidates, so running this twice
            // does not change a profile already rewritten.
            if (TextUtils.isEmpty(p.getFullName())) {
                String replacementName = constructReplacementName(p);
                // When the first, middle and last names are all empty, the join yields "", and the
                // profile is left as it is.
                if (!TextUtils.isEmpty(replacementName)) {
                    try {
                        p.setFullName(replacementName);
                        dataManager.setProfile(p);
                        migratedNames++;
                    } catch (Exception e) {
                        Log.wtf(TAG, "Issue migrating profile with GUID " + p.getGUID(), ExceptionSanitizer.filter(e));
                        // Each failing profile adds one failed item, and the loop goes on with the
                        // next profile rather than aborting the whole migration.
                        metrics.logFailedItems(1);
                    }
                }
            }
        }
        return migratedNames;
    }

    /** Return new fullname constructed from existing name fields in autofillProfile. */
    private String constructReplacementName(PersonalDataManager.AutofillProfile original) {
        // Example: first "A", middle "" and last "B" become the list ["A", "", "B"]. The filter
        // keeps ["A", "B"], and the join returns "A B".
        List<String> nameList = Arrays.asList(
                original.getFirstName(), original.getMiddleName(), original.getLastName());

        // Filter out empty names
        List<String> remainingNameList = new LinkedList<String>();
        for (String name : nameList) {
            if (!TextUtils.isEmpty(name)) {
                remainingNameList.add(name);
            }
        }

        // Joining an empty list gives an empty string, which the caller treats as "nothing to
        // set".
        return TextUtils.join(" ", remainingNameList);
    }
}
