package com.amazon.cloud9.preference;

import android.preference.PreferenceActivity;

/**
 * The base of the browser's preference screens.
 */
public class Cloud9BasePreferenceActivity extends PreferenceActivity {
}
