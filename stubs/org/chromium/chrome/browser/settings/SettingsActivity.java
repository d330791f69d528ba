// Stand-in for the Chromium engine's org.chromium.chrome.browser.settings.SettingsActivity (the older
// generation's, on the support library): shows the fragment that its intent names; a preference that
// names a fragment opens it in a new settings activity. The oldest screens, on the platform's preferences, are
// shown through the platform's fragment manager.
package org.chromium.chrome.browser.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

public class SettingsActivity extends FragmentActivity
        implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    public static final String EXTRA_SHOW_FRAGMENT = "show_fragment";
    public static final String EXTRA_SHOW_FRAGMENT_ARGUMENTS = "show_fragment_args";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        Intent intent = getIntent();
        String fragmentName = intent.getStringExtra(EXTRA_SHOW_FRAGMENT);
        Bundle args = intent.getBundleExtra(EXTRA_SHOW_FRAGMENT_ARGUMENTS);
        try {
            if (android.app.Fragment.class.isAssignableFrom(Class.forName(fragmentName))) {
                getFragmentManager().beginTransaction()
                        .replace(android.R.id.content, android.app.Fragment.instantiate(this, fragmentName, args))
                        .commit();
                return;
            }
        } catch (ClassNotFoundException e) {
            // Fragment.instantiate below reports it.
        }
        Fragment fragment = Fragment.instantiate(
                this, fragmentName, args);
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .commit();
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference preference) {
        startFragment(preference.getFragment(), preference.getExtras());
        return true;
    }

    /** Opens the fragment in a new settings activity. */
    public void startFragment(String fragmentClass, Bundle args) {
        Intent intent = PreferencesLauncher.createIntentForSettingsPage(this, fragmentClass);
        intent.putExtra(EXTRA_SHOW_FRAGMENT_ARGUMENTS, args);
        startActivity(intent);
    }
}
