// Stand-in for the Chromium engine's org.chromium.chrome.browser.settings.PreferencesLauncher (the older
// generation's): the intent that opens a settings screen, here the browser's older SlatePreferences
// showing the given fragment.
package org.chromium.chrome.browser.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.slate.preferences.SlatePreferences;

public class PreferencesLauncher {
    public static Intent createIntentForSettingsPage(Context context, String fragmentName) {
        Intent intent = new Intent(context, SlatePreferences.class);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (fragmentName != null) intent.putExtra(SettingsActivity.EXTRA_SHOW_FRAGMENT, fragmentName);
        return intent;
    }

    public static void launchSettingsPage(Context context, String fragmentName, Bundle fragmentArgs) {
        Intent intent = createIntentForSettingsPage(context, fragmentName);
        if (fragmentArgs != null) intent.putExtra(SettingsActivity.EXTRA_SHOW_FRAGMENT_ARGUMENTS, fragmentArgs);
        context.startActivity(intent);
    }
}
