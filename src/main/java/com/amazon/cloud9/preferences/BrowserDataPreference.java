/*
 * Lets the user pick kinds of browser data in a multi-select list and clears each picked kind. The
 * constructor labels the enum constants from a string array, then builds the labels and the
 * values, which are enum names, under the same conditions so the two arrays line up index for
 * index. When the selection changes, each chosen name is mapped back to its constant and the
 * matching store is cleared.
 */
package com.amazon.cloud9.preferences;

import android.content.Context;
import android.util.AttributeSet;

import com.amazon.cloud9.R;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.data.Managers;

import java.util.ArrayList;
import java.util.Set;

import javax.annotation.CheckForNull;

public class BrowserDataPreference extends MultiSelectionListPreferenceSetting {
	/**
	 * Types of browser data the user can delete.
	 */
	public enum DataType {
		HISTORY, 
		COOKIES_AND_CACHE, 
		PASSWORDS, 
		FORM_DATA, 
		LOCATION_INFORMATION
		;
		
		/**
		 * Display label, set from resources by initDataTypes; enum constants are single shared
		 * objects, so the label is shared by every instance of the preference.
		 */
		private @CheckForNull String entry;

		public final String getEntry() {
			return this.entry;
		}

		public final void setEntry(String value) {
			this.entry = value;
		}
	}

	public BrowserDataPreference(Context context) {
		this(context, null);
	}
	
	public BrowserDataPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		setKey("privacy_clear_data");
		// Must run before getDataEntries, which reads the labels it sets.
		initDataTypes();
		setEntryValues(this.getDataEntryValues());
		setEntries(this.getDataEntries());
		setNegativeButtonText(R.string.cancel);
		setPositiveButtonText(R.string.ok);

		setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(final android.preference.Preference preference, final Object values) {
				updateBrowserData((Set<String>)values);
				// Returning true lets the preference store the new selection as well.
				return true;
			}
		});
	}
	
	private void initDataTypes() {
		String[] dataTypes = this.getContext().getResources()
				.getStringArray(R.array.pref_user_data_browser_data_types);

		// Labels are matched to constants by position, so the array's order must follow the enum's
		// declaration order.
		for (int i = 0; i < dataTypes.length; i++) {
			DataType.values()[i].setEntry(dataTypes[i]);
		}
	}

	private CharSequence[] getDataEntries() {

		ArrayList<String> entries = new ArrayList<String>(4);

		entries.add(DataType.HISTORY.getEntry());
		entries.add(DataType.COOKIES_AND_CACHE.getEntry());
		entries.add(DataType.PASSWORDS.getEntry());

		// Form data and location are offered only when their related setting is not hidden; for
		// example, with enable_geolocation hidden the list holds four items, ending at FORM_DATA.
		if (!exclude("save_formdata")) {
			entries.add(DataType.FORM_DATA.getEntry());
		}

		if (!exclude("enable_geolocation")) {
			entries.add(DataType.LOCATION_INFORMATION.getEntry());
		}

		return entries.toArray(new String[entries.size()]);
	}

	private CharSequence[] getDataEntryValues() {

		ArrayList<CharSequence> entryValues = new ArrayList<CharSequence>(4);

		entryValues.add(DataType.HISTORY.name());
		entryValues.add(DataType.COOKIES_AND_CACHE.name());
		entryValues.add(DataType.PASSWORDS.name());

		// These checks must match those in getDataEntries, or labels and values would pair up
		// wrongly.
		if (!exclude("save_formdata")) {
			entryValues.add(DataType.FORM_DATA.name());
		}

		if (!exclude("enable_geolocation")) {
			entryValues.add(DataType.LOCATION_INFORMATION.name());
		}

		return entryValues.toArray(new CharSequence[entryValues.size()]);
	}

	/**
	 * Checks to see whether the given preference key is listed in the hidden preferences resource array.
	 * 
	 * @param key
	 * @return True if key should be excluded, false otherwise.
	 */
	private boolean exclude(String key) {
		String[] hiddenPreferences = getContext().getResources().getStringArray(R.array.hidden_preferences);
		boolean isHiddenPref = false;
		for (String preference : hiddenPreferences) {
			if (preference.equals(key)) {
				isHiddenPref = true;
			}
		}

		return isHiddenPref;
	}
	
	/**
	 * Clears the browser data the user selected.
	 * 
	 * @param values
	 *            Values should be {@link DataType} names
	 */
	private void updateBrowserData(final Set<String> values) {
		for (String value : values) {
			clearBrowserData(value);
		}
	}
	
	/**
	 * Clears a specific browser data item.
	 * 
	 * @param entryValue
	 *            Value should be a {@link DataType} name
	 * @throws IllegalArgumentException
	 *             If entry value is not a valid choice.
	 */
	private void clearBrowserData(String entryValue) {
		WebViewSettings settings = WebViewSettings.getInstance();

		// valueOf itself throws IllegalArgumentException for a name that is not a constant, before
		// the switch is reached.
		switch (DataType.valueOf(entryValue)) {
		case HISTORY:
			Managers.getHistoryManager().removeAll();
			break;
		case COOKIES_AND_CACHE:
			settings.clearCookies();
			settings.clearCache(getContext());
			settings.clearDatabases(getContext());

			break;
		case PASSWORDS:
			settings.clearPasswords(getContext());
			break;
		case FORM_DATA:
			settings.clearFormData(getContext());
			break;
		case LOCATION_INFORMATION:
			settings.clearLocationAccess(getContext());
			break;
		default:
			throw new IllegalArgumentException(
					"Unexpected data type choice");
		}
	}
}
