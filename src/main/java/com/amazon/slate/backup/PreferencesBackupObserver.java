package com.amazon.slate.backup;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;

import org.chromium.base.ContextUtils;
import org.chromium.base.VisibleForTesting;
import org.chromium.chrome.browser.accessibility.FontSizePrefs;
import org.chromium.chrome.browser.search_engines.TemplateUrlService;

import java.util.ArrayList;
import java.util.List;

/**
 * Signals the Android backup manager whenever app preferences, search engine settings or the font
 * scale change, so each of them is included in the next backup.
 */
public class PreferencesBackupObserver {
    // SharedPreferences keeps only weak references to its listeners, so they are held here.
    private static final List<SharedPreferences.OnSharedPreferenceChangeListener>
            sSharedPrefsObservers = new ArrayList<>();

    /**
     * Uses the application-wide instances of each preference source.
     */
    public static void addPrefObservers(final Context context) {
        PreferencesBackupObserver.addPrefObservers(
                new BackupManager(context), ContextUtils.getAppSharedPreferences(),
                TemplateUrlService.getInstance(), FontSizePrefs.getInstance(context));
    }

    /**
     * Collaborators are parameters so tests can pass their own. Observers are never removed, and
     * each call registers another set.
     */
    @VisibleForTesting
    public static void addPrefObservers(
            final BackupManager backupManager, SharedPreferences sharedPrefs,
            TemplateUrlService templateUrlService, FontSizePrefs fontSizePrefs) {
        // Register an observer with SharedPreferences to notify the Android Backup Manager when
        // changes have been made.
        SharedPreferences.OnSharedPreferenceChangeListener sharedPrefsObserver =
                new SharedPreferences.OnSharedPreferenceChangeListener() {
                    @Override
                    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                            String key) {
                        // Any key change requests a backup. dataChanged only marks data as needing
                        // backup, so calling it often is acceptable.
                        backupManager.dataChanged();
                    }
                };
        sSharedPrefsObservers.add(sharedPrefsObserver);
        sharedPrefs.registerOnSharedPreferenceChangeListener(sharedPrefsObserver);

        // Register an observer with TemplateUrlService to notify the Android Backup Manager when
        // changes have been made.
        TemplateUrlService.TemplateUrlServiceObserver templateUrlServiceObserver =
                new TemplateUrlService.TemplateUrlServiceObserver() {
            @Override
            public void onTemplateURLServiceChanged() {
                backupManager.dataChanged();
            }
        };
        templateUrlService.addObserver(templateUrlServiceObserver);

        // Register an observer with FontSizePrefs to notify the Android Backup Manager when
        // changes have been made.
        FontSizePrefs.FontSizePrefsObserver fontSizePrefsObserver =
                new FontSizePrefs.FontSizePrefsObserver() {
            // Only font scale changes request a backup. Force-zoom changes are ignored here.
            @Override
            public void onForceEnableZoomChanged(boolean enabled) {}

            @Override
            public void onFontScaleFactorChanged(
                    float fontScaleFactor, float userFontScaleFactor) {
                backupManager.dataChanged();
            }
        };
        fontSizePrefs.addObserver(fontSizePrefsObserver);
    }
}
