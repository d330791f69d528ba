/*
 * Builds the About settings screen on top of the Chromium about settings. After the parent fills
 * its preferences, it sets the activity title, adds the entries from about_silk_preferences and
 * drops the legal information entry. It then fills the summaries of the application version and
 * last data cleared entries. The version comes from the package manager, or from the string
 * returned by N.MRgi1AZ_() when the package is not found. The data-cleared summary is read from
 * shared preferences on both paths.
 */
package com.amazon.slate.browser.preferences;

import J.N;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.text.format.DateUtils;

import gen.base_module.R;

import java.util.Locale;

import org.chromium.base.ContextUtils$Holder;
import org.chromium.chrome.browser.settings.about.AboutChromeSettings;

/**
 * Fragment that is shown when the user selects "About" on the gear menu
 * in Settings options.
 */
public class AboutSilkPreferences extends AboutChromeSettings {

	@Override
	public void onCreatePreferences(Bundle bundle, String s) {
		super.onCreatePreferences(bundle, s);

		getActivity().setTitle(R.string.prefs_about_silk);

		addPreferencesFromResource(R.xml.about_silk_preferences);

		// Remove the legal information preference
		Preference pref = findPreference("legal_information");
		// findPreference returns null when the key is absent, so removal is skipped instead of
		// failing.
		if (pref != null) {
			getPreferenceScreen().removePreference(pref);
		}

		pref = findPreference("application_version");
		final String fallbackString = N.MRgi1AZ_();
		PackageInfo pkgInfo;
		try {
			pkgInfo =  getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),0);
		} catch (PackageManager.NameNotFoundException nnfe) {
			pref.setSummary(fallbackString);
			findPreference("last_data_cleared").setSummary(
					Long.toHexString(ContextUtils$Holder.sSharedPreferences.getLong("lastKnownDataCleared", -1L) / DateUtils.DAY_IN_MILLIS).toUpperCase(Locale.ENGLISH));
			return;
		}
		// A version code ending above 9 shows only the version name; otherwise the relative update time is added.
		final String versionText;
		// For example, versionCode 123456 leaves 56, so only the name is shown, while 123405
		// leaves 5, so the relative update time is appended.
		if (pkgInfo.versionCode % 100 > 9) {
			versionText = pkgInfo.versionName;
		} else {
			CharSequence prettyLastUpdateTime = DateUtils.getRelativeTimeSpanString(
					pkgInfo.lastUpdateTime, System.currentTimeMillis(), 0);
			versionText = getActivity().getString(R.string.version_with_update_time, pkgInfo.versionName, prettyLastUpdateTime);
		}
		pref.setSummary(versionText);
		// Repeats the data-cleared formatting from the fallback branch so both paths show the same
		// summary.
		findPreference("last_data_cleared").setSummary(Long.toHexString(ContextUtils$Holder.sSharedPreferences.getLong("lastKnownDataCleared", -1L) / DateUtils.DAY_IN_MILLIS).
				toUpperCase(Locale.ENGLISH));
	}
}
