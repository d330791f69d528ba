/*
 * Extends the Chromium accessibility settings screen: on Fire OS version 2 it adds extra
 * preferences from a Slate XML resource after the inherited ones, and on every version it prepares
 * the activity window.
 */
package com.amazon.slate.preferences;

import android.os.Bundle;

import com.amazon.fireos.FireOs2ActivityHelper;
import com.amazon.fireos.FireOsUtilities;
import com.amazon.slate.R;

import org.chromium.chrome.browser.preferences.AccessibilityPreferences;

/**
 * Android's accessibility preferences for Slate.
 */
public class SlateAccessibilityPreferences extends AccessibilityPreferences {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (FireOsUtilities.isFireOsVersion(2)) {
            addPreferencesFromResource(R.xml.slate_accessibility_preferences);
        }
        FireOs2ActivityHelper.prepareFireOSActivity(getActivity().getWindow());
    }
}
