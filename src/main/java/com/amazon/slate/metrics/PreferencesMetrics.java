package com.amazon.slate.metrics;

import android.content.Context;

import J.N;
import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.slate.settings.SlatePrefServiceBridge;

import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.components.prefs.PrefService;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports, once per start, the current value of the preferences the browser tracks: each key is
 * counted once under "pref:<key>:<value>" in the "Preferences" metric. Written from its callers
 * (SlateActivityRunnable and SlateEchoActivityRunnable carry the report inlined).
 */
public class PreferencesMetrics {
    public static PreferencesMetrics sINSTANCE = new PreferencesMetrics();

    /** The tracked preferences, by the key the report names them with. */
    public HashMap mPrefsToReport = new HashMap();

    PreferencesMetrics() {
        mPrefsToReport.put("SavePasswords", "credentials_enable_service");
        mPrefsToReport.put("SafeBrowsing", "safebrowsing.enabled");
        mPrefsToReport.put("Popups", "content_settings.popups");
        mPrefsToReport.put("Javascript", "content_settings.javascript");
        mPrefsToReport.put("Cookies", "content_settings.cookies");
    }

    public static PreferencesMetrics getInstance() {
        return sINSTANCE;
    }

    /** Counts each tracked preference once, as its callers do inline. */
    public void reportPreferencesMetrics(Context context) {
        NativeMetrics metrics = Metrics.newInstance("Preferences");
        for (Object o : mPrefsToReport.entrySet()) {
            String key = (String) ((Map.Entry) o).getKey();
            PrefService prefService = SlatePrefServiceBridge.getPrefService();
            Profile profile = ProfileManager.getLastUsedRegularProfile();
            String value;
            switch (key) {
                case "SavePasswords":
                    value = String.valueOf(N.MzIXnlkD(prefService.mNativePrefServiceAndroid, "credentials_enable_service"));
                    break;
                case "SafeBrowsing":
                    value = String.valueOf(N.MzIXnlkD(prefService.mNativePrefServiceAndroid, "safebrowsing.enabled"));
                    break;
                case "Popups":
                    value = String.valueOf(N.MJSt3Ocq(profile, 3));
                    break;
                case "Javascript":
                    value = String.valueOf(N.MJSt3Ocq(profile, 2));
                    break;
                case "Cookies":
                    value = String.valueOf(N.MJSt3Ocq(profile, 0));
                    break;
                default:
                    value = "missing";
            }
            metrics.addCount("pref:" + key + ":" + value, 1.0d, Unit.NONE);
        }
        metrics.close();
    }

    /** Its report of the default search engine is not known from its callers; it reports nothing. */
    public static void reportSearchEngineMetric() {}
}
