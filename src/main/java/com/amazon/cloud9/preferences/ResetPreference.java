/*
 * Confirmation dialog preference. When the user presses OK, it resets all preferences to their
 * defaults through BrowserApplication and then asks the hosting AdvancedPreferencesActivity to
 * refresh its content. Cancel or dismissal changes nothing.
 */
package com.amazon.cloud9.preferences;

import android.content.Context;
import android.util.AttributeSet;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.R;

public class ResetPreference extends DialogPreferenceSetting {

    public ResetPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogTitle(R.string.pref_reset_default_preferences_dialog_title);
        setDialogMessage(R.string.pref_reset_default_preferences);
        setNegativeButtonText(R.string.cancel);
        setPositiveButtonText(R.string.ok);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            final Context context = getContext();
            BrowserApplication.resetToDefaultPreferences(context);
            // The preference must be hosted in AdvancedPreferencesActivity. With assertions off,
            // any other host fails at the cast below with a ClassCastException.
            assert context instanceof AdvancedPreferencesActivity;
            ((AdvancedPreferencesActivity) context).updateContent();
        }
    }
}
