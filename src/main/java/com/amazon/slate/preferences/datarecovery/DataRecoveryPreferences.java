/*
 * Shows a settings screen with three buttons that each re-run one data migration: bookmarks, saved
 * pages and downloads. A click builds a recovery listener bound to the app's shared preferences
 * and the matching migrator, then shows a confirmation dialog whose OK button runs that listener,
 * while Cancel does nothing. The bookmark and offline page bridges are created once in onCreate
 * for the same profile and reused by the click handlers. onDestroy destroys the bookmark bridge.
 * The most recent dialog is kept so tests can reach it.
 */
package com.amazon.slate.preferences.datarecovery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v7.app.AlertDialog;

import com.amazon.slate.R;
import com.amazon.slate.migration.bookmarks.BookmarksMigrator;
import com.amazon.slate.migration.downloads.DownloadsMigrator;
import com.amazon.slate.migration.readinglist.ReadingListMigrator;
import com.amazon.slate.preferences.FireOsPreferenceFragment;
import com.amazon.slate.preferences.datarecovery.bookmarks.BookmarksDataRecoveryClickListener;
import com.amazon.slate.preferences.datarecovery.downloads.DownloadsDataRecoveryClickListener;
import com.amazon.slate.preferences.datarecovery.readinglist.ReadingListDataRecoveryClickListener;

import org.chromium.base.ContextUtils;
import org.chromium.base.VisibleForTesting;
import org.chromium.chrome.browser.bookmarks.BookmarkBridge;
import org.chromium.chrome.browser.offlinepages.OfflinePageBridge;
import org.chromium.chrome.browser.preferences.ButtonPreference;
import org.chromium.chrome.browser.profiles.Profile;

/**
 * A {@link PreferenceFragment} that provides the user a way to recover from any
 * fatal errors that occurred during past data migrations by "re-running" such migrations.
 */
public class DataRecoveryPreferences extends FireOsPreferenceFragment {

    /**
     * These keys must match keys in the migration_preferences XML, because findPreference returns
     * null for an unknown key and setting the click listener on it would throw a
     * NullPointerException.
     */
    private static final String PREF_RERUN_BOOKMARKS_MIGRATION = "rerun_bookmarks_migration";
    private static final String PREF_RERUN_SAVED_PAGES_MIGRATION = "rerun_saved_pages_migration";
    private static final String PREF_RERUN_DOWNLOADS_MIGRATION = "rerun_downloads_migration";

    /**
     * Created in onCreate and shared by every bookmarks re-run; onDestroy destroys it, so it must
     * not be used after that.
     */
    private BookmarkBridge mBookmarkBridge;
    /**
     * Obtained in onCreate and used only by the saved pages re-run.
     */
    private OfflinePageBridge mOfflinePagesBridge;
    private SharedPreferences mPreferences;

    /**
     * Replaced on each button click, so only the latest dialog stays reachable; null until the
     * first click.
     */
    private AlertDialog mLastAlertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The XML must be loaded before the findPreference lookups below, or they find nothing.
        addPreferencesFromResource(R.xml.migration_preferences);
        getActivity().setTitle(R.string.prefs_migration_title);

        // One SharedPreferences instance is passed to every listener and migrator, and it is final
        // so the anonymous click handlers can capture it.
        final SharedPreferences preferences = ContextUtils.getAppSharedPreferences();

        // Both bridges use the original profile of the last used profile, so bookmarks and saved
        // pages come from the same profile.
        mBookmarkBridge = new BookmarkBridge(
                Profile.getLastUsedProfile().getOriginalProfile());
        mOfflinePagesBridge = OfflinePageBridge
                .getForProfile(Profile.getLastUsedProfile().getOriginalProfile());

        final ButtonPreference rerunBookmarksMigrationPreference =
                (ButtonPreference) findPreference(PREF_RERUN_BOOKMARKS_MIGRATION);

        rerunBookmarksMigrationPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
           @Override
           public boolean onPreferenceClick(Preference preference) {
               // A new listener and migrator are built on each click, so each confirmation re-runs
               // the migration from fresh objects; nothing runs until the user presses OK.
               final DataRecoveryClickListener listener =
                       new BookmarksDataRecoveryClickListener(getActivity(),
                               preferences, mBookmarkBridge, new BookmarksMigrator(preferences, null));
               showAlertDialog(getActivity(), listener,
                       R.string.prefs_run_bookmarks_migration,
                       R.string.prefs_bookmarks_migration_dialog_msg);
               // Returning true marks the click as handled.
               return true;
           }
        });

        final ButtonPreference rerunSavedPagesMigrationPreference =
                (ButtonPreference) findPreference(PREF_RERUN_SAVED_PAGES_MIGRATION);

        rerunSavedPagesMigrationPreference.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final DataRecoveryClickListener listener =
                                new ReadingListDataRecoveryClickListener(
                                        getActivity(), preferences, mOfflinePagesBridge,
                                        new ReadingListMigrator(preferences));
                        showAlertDialog(getActivity(), listener,
                                R.string.prefs_run_saved_pages_migration,
                                R.string.prefs_saved_pages_migration_dialog_msg);
                        return true;
                    }
                });

        final ButtonPreference rerunDownloadsMigrationPreference =
                (ButtonPreference) findPreference(PREF_RERUN_DOWNLOADS_MIGRATION);

        rerunDownloadsMigrationPreference.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // The downloads recovery needs no bridge; its migrator is built from the
                        // activity.
                        final DataRecoveryClickListener listener =
                                new DownloadsDataRecoveryClickListener(getActivity(),
                                        preferences, new DownloadsMigrator(getActivity()));
                        showAlertDialog(getActivity(), listener,
                                R.string.prefs_run_downloads_migration,
                                R.string.prefs_downloads_migration_dialog_msg);
                        return true;
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBookmarkBridge.destroy();
    }

    /**
     * @return The instance of the last AlertDialog created when the user requests a migration re-run.
     */
    @VisibleForTesting
    AlertDialog getLastAlertDialog() {
        return mLastAlertDialog;
    }

    /**
     * Displays a pop-up dialog asking for user confirmation prior to
     * re-running the corresponding data migration.
     *
     * @param context            current context
     * @param okClickListener    listener of the inner OK button
     * @param dialogTitleId      string ID of the dialog title
     * @param dialogMessageId    string ID of the dialog body
     */
    private void showAlertDialog(Context context,
                                 DialogInterface.OnClickListener okClickListener,
                                 int dialogTitleId, int dialogMessageId) {
        // The positive button passes the click to the recovery listener, which shows a start
        // message, resets preferences, migrates and then shows a finished or failed message. The
        // negative button only lets the dialog close.
        mLastAlertDialog = new AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setTitle(dialogTitleId)
                .setMessage(dialogMessageId)
                .setPositiveButton(R.string.ok, okClickListener)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No-op
                    }
                }).create();
        mLastAlertDialog.show();
    }
}
