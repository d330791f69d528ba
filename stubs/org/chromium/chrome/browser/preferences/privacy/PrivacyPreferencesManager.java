// Stand-in for the older Chromium engine's org.chromium.chrome.browser.preferences.privacy.PrivacyPreferencesManager:
// the usage/crash reporting consent, kept in the app's shared preferences.
package org.chromium.chrome.browser.preferences.privacy;

import android.content.Context;
import android.content.SharedPreferences;

import org.chromium.base.ContextUtils;

public class PrivacyPreferencesManager {
    public static final String PREF_METRICS_REPORTING = "metrics_reporting";
    public static final String PREF_CRASH_UPLOADING = "crash_dump_upload";
    public static final String PREF_CELLULAR_EXPERIMENT = "cellular_experiment";
    private static PrivacyPreferencesManager sInstance;

    private final SharedPreferences mSharedPreferences;

    private PrivacyPreferencesManager() {
        mSharedPreferences = ContextUtils.getAppSharedPreferences();
    }

    public static PrivacyPreferencesManager getInstance(Context context) {
        if (sInstance == null) sInstance = new PrivacyPreferencesManager();
        return sInstance;
    }

    public void setUsageAndCrashReporting(boolean enabled) {
        mSharedPreferences.edit().putBoolean(PREF_METRICS_REPORTING, enabled).apply();
    }

    public boolean isUsageAndCrashReportingEnabled() {
        return mSharedPreferences.getBoolean(PREF_METRICS_REPORTING, false);
    }

    /** Crash dumps are uploaded only with the user's consent to usage and crash reporting. */
    public void enablePotentialCrashUploading() {
        mSharedPreferences.edit().putBoolean(PREF_CRASH_UPLOADING, isUsageAndCrashReportingEnabled()).apply();
    }

    public void setCellularExperiment(boolean enabled) {
        mSharedPreferences.edit().putBoolean(PREF_CELLULAR_EXPERIMENT, enabled).apply();
    }
}
