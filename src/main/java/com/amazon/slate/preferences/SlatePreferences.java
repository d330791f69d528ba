/*
 * A settings activity that only shows fragments from three allowed package prefixes. getIntent
 * rewrites the show_fragment extra to SlateMainPreferences when that extra is missing or names a
 * fragment outside those packages. startFragment records a histogram and throws for such a
 * fragment. onCreate checks startup, initializes MAP on Amazon devices when no account manager is
 * set yet, and sets the task title, icon and colour.
 */
package com.amazon.slate.preferences;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.fireos.FireOsUtilities;
import com.amazon.slate.SlateApplicationState;
import com.amazon.slate.map.SlateMapBrowserInitializer;

import gen.base_module.R;

import org.chromium.base.ApiCompatibilityUtils;
import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.settings.SettingsActivity;

public class SlatePreferences extends SettingsActivity {
    public boolean fragmentIsFromPackage(String fragmentName, String packagePrefix) {
        // A null name returns false, so isInvalidFragment treats null as invalid.
        return fragmentName != null && fragmentName.startsWith(packagePrefix);
    }

    public Intent getIntent() {
        Intent intent = super.getIntent();
        if (intent == null) {
            return null;
        }
        // If the extra is present but has no value, isInvalid stays false and the intent comes
        // back unchanged. For example, "com.example.Foo" is invalid, so the extra is overwritten
        // on the same intent that super returned.
        if (intent.hasExtra("show_fragment")) {
            Bundle extras = intent.getExtras();
            boolean isInvalid = false;
            if (extras != null) {
                CharSequence charSequence = extras.getCharSequence("show_fragment", null);
                if (charSequence != null) {
                    isInvalid = isInvalidFragment(charSequence.toString());
                }
            }
            if (!isInvalid) {
                return intent;
            }
        }
        intent.putExtra("show_fragment", SlateMainPreferences.class.getName());
        return intent;
    }

    public boolean isInvalidFragment(String fragmentName) {
        // A name is valid only when it starts with one of the three package prefixes.
        return (fragmentIsFromPackage(fragmentName, "org.chromium.chrome.browser.settings") || fragmentIsFromPackage(fragmentName, "com.amazon.slate.preferences") || fragmentIsFromPackage(fragmentName, "com.amazon.slate.browser.preferences")) ? false : true;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Startup must have finished before the native-backed metrics and settings are used.
        SlateApplicationState.checkHasCompletedSyncStartup();
        Metrics.notifyNativeLibrariesInitialized();
        // Runs the initializer at most once per account-manager lifetime, and only on Amazon
        // devices.
        if (FireOsUtilities.isOnAmazonDevice() && SlatePrefServiceBridge.sSlateMAPAccountManager == null) {
            new SlateMapBrowserInitializer().initialize();
        }
        Resources resources = getResources();
        ApiCompatibilityUtils.setTaskDescription(this, resources.getString(R.string.application_name), BitmapFactory.decodeResource(resources, R.mipmap.silk_app_icon), resources.getColor(R.color.default_primary_color));
    }

    public void onStop() {
        super.onStop();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items to the menu.
        return true;
    }

    public void startFragment(String fragmentClass, Bundle args) {
        if (isInvalidFragment(fragmentClass)) {
            // The histogram name includes the rejected class name. The exception then keeps super
            // from ever loading that fragment.
            RecordHistogram.recordCountHistogram("SlatePreferences.InvalidFragment." + fragmentClass, 1);
            throw new IllegalArgumentException("Invalid fragment (" + fragmentClass + ").");
        }
        super.startFragment(fragmentClass, args);
    }
}
