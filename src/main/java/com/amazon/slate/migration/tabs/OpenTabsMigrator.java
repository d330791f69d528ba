/*
 * Moves open tabs from the older browser's database into the current tab models, at most once
 * while a shared-preference flag stays set. migrate() checks the flag, then runs a task on the UI
 * thread and blocks the caller until it finishes. That task has the extractor load the regular and
 * incognito tab lists, then passes each list to the restorer along with one shared metrics object,
 * and finally records success or failure. The flag is written in the finally block, so a run that
 * fails is not retried.
 */
package com.amazon.slate.migration.tabs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;

import com.amazon.slate.log.ExceptionSanitizer;
import com.amazon.slate.migration.MigrationMetrics;
import com.amazon.slate.migration.MigrationMetricsFactory;
import com.amazon.slate.migration.PreSlateTabRestorer;

import java.util.List;

import org.chromium.base.ContextUtils;
import org.chromium.base.Log;
import org.chromium.base.ThreadUtils;
import org.chromium.base.VisibleForTesting;
import org.chromium.chrome.browser.tabmodel.TabModelSelector;

public class OpenTabsMigrator {

    private static final String TAG = "OpenTabsMigrator";

    public static final String OPEN_TABS_MIGRATED_KEY = "open_tabs_migrated";

    private final PreSlateOpenTabsExtractor mExtractor;
    private final SlateOpenTabsRestorer mRestorer;
    private final SharedPreferences mSharedPreferences;
    private final MigrationMetricsFactory mMetricsFactory;

    public OpenTabsMigrator(
            Context context,
            TabModelSelector modelSelector,
            PreSlateTabRestorer tabRestorer) {

        // Production wiring: the extractor and restorer are built from the given context and
        // selector, and the app-wide shared preferences hold the flag.
        this(
            new PreSlateOpenTabsExtractor(context, tabRestorer),
            new SlateOpenTabsRestorer(modelSelector),
            ContextUtils.getAppSharedPreferences(),
            new MigrationMetricsFactory()
        );
    }

    @VisibleForTesting
    OpenTabsMigrator(
            PreSlateOpenTabsExtractor extractor,
            SlateOpenTabsRestorer restorer,
            SharedPreferences sharedPreferences,
            MigrationMetricsFactory metricsFactory) {
        mExtractor = extractor;
        mRestorer = restorer;
        mSharedPreferences = sharedPreferences;
        mMetricsFactory = metricsFactory;
    }

    /**
     * Perform the migration of tab data from the pre-Slate dataset.
     */
    public void migrate() {
        // A missing key reads as false, so the migration runs when the flag has never been
        // written.
        if (!mSharedPreferences.getBoolean(OPEN_TABS_MIGRATED_KEY, false)) {
            // Runs synchronously on the UI thread, with disk reads allowed for the duration.
            ThreadUtils.runOnUiThreadBlocking(new Runnable() {

                @Override
                public void run() {
                    // One metrics object covers both the regular and incognito restores, so its
                    // migrated and failed item counts add up across the two lists.
                    final MigrationMetrics metrics =
                            mMetricsFactory.createMigrationMetrics("OpenTabs");
                    // Reading the database touches disk on the UI thread, which StrictMode may
                    // flag. The previous policy is saved here so the finally block can put it
                    // back.
                    StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
                    try {
                        Log.i(TAG, "Open Tabs migration started...");
                        // This call must come before the getters, because it is what fills the
                        // lists they return.
                        mExtractor.loadOpenTabsLists();
                        List<PreSlateOpenTab> openTabs = mExtractor.getOpenTabs();
                        List<PreSlateOpenTab> openIncognitoTabs = mExtractor.getOpenIncognitoTabs();
                        // Regular tabs go first. restoreTabs selects the model that matches its
                        // incognito argument when the list is non-empty, so a non-empty incognito
                        // list leaves the incognito model current.
                        mRestorer.restoreTabs(openTabs, false, metrics);
                        mRestorer.restoreTabs(openIncognitoTabs, true, metrics);
                        metrics.logSuccessfulMigration();
                        Log.i(TAG, "Migrated %s tabs and %s incognito tabs successfully",
                                openTabs.size(), openIncognitoTabs.size());
                    } catch (Exception e) {
                        // Any exception from loading or restoring ends up here and is passed
                        // through ExceptionSanitizer before it is logged. The flag is still set
                        // below.
                        Log.wtf(TAG, "An error occured during open tabs migration",
                                ExceptionSanitizer.filter(e));
                        metrics.logFailedMigration();
                    } finally {
                        // Ensure that we don't try to migrate again, even if something went wrong.
                        mSharedPreferences.edit().putBoolean(OPEN_TABS_MIGRATED_KEY, true).apply();
                        metrics.close();
                        // The policy is reset last, so the UI thread leaves with the policy it had
                        // before the migration.
                        StrictMode.setThreadPolicy(oldPolicy);
                    }
                }
            });
        }
    }

}
