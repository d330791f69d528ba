// Stand-in for the Chromium engine's org.chromium.chrome.browser.settings.SettingsIntentUtil: the intent that
// opens a settings screen, here the browser's SlateSettingsActivity showing the given fragment.
package org.chromium.chrome.browser.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.slate.settings.SettingsActivity;
import com.amazon.slate.settings.SlateSettingsActivity;

public class SettingsIntentUtil {
    public static Intent createIntent(Context context, String fragmentName, Object fragmentArgs) {
        // The smart-display variant has its own settings screen.
        Intent intent = new Intent(context, com.amazon.fireos.FireOsUtilities.isEchoApplication()
                ? com.amazon.slate.echo.settings.EchoSlateSettingsActivity.class : SlateSettingsActivity.class);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (fragmentName != null) intent.putExtra(SettingsActivity.EXTRA_SHOW_FRAGMENT, fragmentName);
        if (fragmentArgs instanceof Bundle) {
            intent.putExtra(SettingsActivity.EXTRA_SHOW_FRAGMENT_ARGUMENTS, (Bundle) fragmentArgs);
        }
        return intent;
    }
}
