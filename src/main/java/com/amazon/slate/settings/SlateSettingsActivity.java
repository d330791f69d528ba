package com.amazon.slate.settings;

import android.os.Bundle;

/**
 * The browser's settings screen. It shows the fragment it is started with, or its top-level
 * fragment; only fragments of the browser's settings packages may be shown.
 */
public class SlateSettingsActivity extends SettingsActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        String fragmentName = getIntent().getStringExtra(EXTRA_SHOW_FRAGMENT);
        if (fragmentName == null && getTopLevelFragmentName() != null) {
            getIntent().putExtra(EXTRA_SHOW_FRAGMENT, getTopLevelFragmentName());
        } else if (fragmentName != null && isInvalidFragment(fragmentName)) {
            getIntent().removeExtra(EXTRA_SHOW_FRAGMENT);
        }
        super.onCreate(savedInstanceState);
    }

    /** The first screen, the main settings page; a variant of the browser names its own. */
    public String getTopLevelFragmentName() {
        return SlateMainSettings.class.getName();
    }

    public boolean isInvalidFragment(String fragmentName) {
        return !fragmentIsFromPackage(fragmentName, "com.amazon.slate.settings")
                && !fragmentIsFromPackage(fragmentName, "com.amazon.slate.preferences");
    }

    public static boolean fragmentIsFromPackage(String fragmentName, String packageName) {
        return fragmentName != null && fragmentName.startsWith(packageName + ".");
    }
}
