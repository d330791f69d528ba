// Stand-in for the Chromium engine's org.chromium.chrome.browser.preferences.PrefServiceBridge (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.preferences;

public class PrefServiceBridge {
    public static com.amazon.slate.preferences.SlatePrefServiceBridge sInstance;
    private static PrefServiceBridge sBridge;

    public static PrefServiceBridge getInstance() {
        if (sBridge == null) sBridge = new PrefServiceBridge();
        return sBridge;
    }

    /** The engine sets the accept-languages preference from the locale; here it is kept plainly. */
    public void resetAcceptLanguages(String defaultLocale) {
        J.N.sPrefs.put("intl.accept_languages", defaultLocale);
    }

    /** How far back clearing the browsing data goes (0 last hour ... 4 everything); kept plainly. */
    public int getBrowsingDataDeletionTimePeriod() {
        Object period = J.N.sPrefs.get("browser.clear_data.time_period");
        return period instanceof Integer ? (Integer) period : 0;
    }

    public void setBrowsingDataDeletionTimePeriod(int timePeriod) {
        J.N.sPrefs.put("browser.clear_data.time_period", timePeriod);
    }

    public void setMetricsReportingEnabled(boolean enabled) {
        J.N.sPrefs.put("user_experience_metrics.reporting_enabled", enabled);
    }

    /** A boolean preference of the engine's, by its number, kept plainly. */
    public void setBoolean(int preference, boolean value) {
        J.N.sPrefs.put("pref." + preference, value);
    }

    /** Whether the engine sends Do Not Track with its requests; kept plainly. */
    public boolean isDoNotTrackEnabled() {
        return Boolean.TRUE.equals(J.N.sPrefs.get("enable_do_not_track"));
    }

    public void setDoNotTrackEnabled(boolean enabled) {
        J.N.sPrefs.put("enable_do_not_track", enabled);
    }
}
