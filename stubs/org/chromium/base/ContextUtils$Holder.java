// Stand-in for the Chromium engine's org.chromium.base.ContextUtils$Holder: the app's shared preferences.
package org.chromium.base;

import android.content.SharedPreferences;

public class ContextUtils$Holder {
    public static SharedPreferences sSharedPreferences;
}
