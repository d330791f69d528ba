package com.amazon.slate;

import android.os.Bundle;

import java.util.Locale;

import org.chromium.base.VisibleForTesting;
import org.chromium.chrome.browser.preferences.PrefServiceBridge;

/**
 * Manages the locale and resets the user's accept languages when the locale changes.
 */
public class SlateLocaleManager {
    private static final String LOCALE = "locale";

    /**
     * Stays true when no saved state is supplied.
     */
    private boolean mHasLocaleChanged = true;

    private final Locale mLocale;

    /**
     * Constructor - Determine if the locale has changed.
     *  if so, Reset the language preferences to
     * that of the locale; else, leave as-is.
     * @param savedInstanceState
     *              The saved state representing the application if not first run of application.
     * @param resetPreferencesOnCreation
     *              Reset the language preferences right away.
     */
    @VisibleForTesting
    public SlateLocaleManager(Bundle savedInstanceState, boolean resetPreferencesOnCreation) {
        // Assume locale has changed if this is the first run.
        mLocale = Locale.getDefault();
        if (savedInstanceState != null) {
            Locale oldLocale = (Locale) savedInstanceState.getSerializable(LOCALE);
            // A bundle without a stored locale counts as unchanged, unlike a null bundle. A saved
            // en_US against a current de_DE counts as changed.
            mHasLocaleChanged = oldLocale != null && !oldLocale.equals(mLocale);
        }
        if (resetPreferencesOnCreation) {
            // Pass false to defer the reset until resetAcceptLanguagesIfLocaleChanged is called
            // explicitly.
            resetAcceptLanguagesIfLocaleChanged();
        }
    }

    /**
     * Constructor - Determine if the locale has changed.
     * @param savedInstanceState The saved state, or null on the first run.
     */
    public SlateLocaleManager(Bundle savedInstanceState) {
        this(savedInstanceState, true);
    }

    /**
     * Get the active locale as a String
     */
    public String getLocaleString() {
        // Locale("en", "US") gives "en_US", and a locale with no country gives "en_".
        return mLocale.getLanguage() + "_" + mLocale.getCountry();
    }

    /**
     * Get the locale
     */
    public Locale getLocale() {
        return mLocale;
    }

    /**
     * Reset the user's language preferences if the locale has changed.
     */
    public void resetAcceptLanguagesIfLocaleChanged() {
        if (mHasLocaleChanged) {
            // The flag is never cleared, so repeated calls reset the languages again.
            PrefServiceBridge.getInstance().resetAcceptLanguages(getLocaleString());
        }
    }

    /**
     * Test whether the locale has changed since it was last saved
     * @return true if the locale has changed; false otherwise
     */
    public boolean hasLocaleChanged() {
        return mHasLocaleChanged;
    }

    /**
     * Save the locale to be later used for tracking of application state
     * @param savedInstanceState Bundle where to save the locale
     */
    public void saveLocale(Bundle savedInstanceState) {
        // The bundle must be non-null. The constructor reads this key back on the next creation.
        savedInstanceState.putSerializable(LOCALE, mLocale);
    }
}
