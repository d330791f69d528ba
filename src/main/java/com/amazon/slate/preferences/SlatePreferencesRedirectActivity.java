/*
 * A trampoline activity. onCreate launches the settings page through PreferencesLauncher with no
 * fragment or arguments, and onResume finishes the activity, so it stays on screen only long
 * enough to start settings. Each resource, asset, theme and configuration override calls
 * BuildHooksAndroid.isEnabled() and ignores the result before delegating to super.
 */
package com.amazon.slate.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import org.chromium.build.BuildHooksAndroid;
import org.chromium.chrome.browser.settings.PreferencesLauncher;

public class SlatePreferencesRedirectActivity extends Activity {
    public Context createConfigurationContext(Configuration configuration) {
        BuildHooksAndroid.isEnabled();
        return super.createConfigurationContext(configuration);
    }

    public AssetManager getAssets() {
        BuildHooksAndroid.isEnabled();
        return super.getAssets();
    }

    public Resources getResources() {
        BuildHooksAndroid.isEnabled();
        return super.getResources();
    }

    public Resources.Theme getTheme() {
        BuildHooksAndroid.isEnabled();
        return super.getTheme();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        PreferencesLauncher.launchSettingsPage(this, null, null);
    }

    public void onResume() {
        super.onResume();
        // Finishing on the first resume removes this activity from the back stack once settings is
        // open.
        finish();
    }

    public void setTheme(int i) {
        BuildHooksAndroid.isEnabled();
        super.setTheme(i);
    }
}
