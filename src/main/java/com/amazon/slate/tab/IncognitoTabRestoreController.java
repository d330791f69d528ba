package com.amazon.slate.tab;

import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Remembers, across a pause, whether private browsing was selected, so that the next start comes back
 * to it. A resume clears what the pause saved.
 */
public class IncognitoTabRestoreController {
    static final String PREF_INCOGNITO_SELECTED = "incognito_tab_restore_selected";

    private final SharedPreferences mPreferences;

    public IncognitoTabRestoreController(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    /** Records whether private browsing was selected when the activity paused. */
    public void saveState(boolean incognitoSelected) {
        mPreferences.edit().putBoolean(PREF_INCOGNITO_SELECTED, incognitoSelected).apply();
    }

    /** The activity runs again: what the last pause saved no longer applies. */
    public void reset() {
        mPreferences.edit().remove(PREF_INCOGNITO_SELECTED).apply();
    }

    /** Whether the activity paused in private browsing and was not resumed since. */
    public boolean shouldRestoreIncognitoTabs() {
        return mPreferences.getBoolean(PREF_INCOGNITO_SELECTED, false);
    }

    /** The keys the private tabs' saved state is read with; none are kept beyond the process. */
    public Bundle getCipherKeysBundle() {
        return new Bundle();
    }
}
