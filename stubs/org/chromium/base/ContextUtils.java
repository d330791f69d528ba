// Stand-in for the Chromium engine's org.chromium.base.ContextUtils: the application context the browser
// keeps, and its shared preferences.
package org.chromium.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ContextUtils {
    public static Context sApplicationContext;

    /**
     * Chromium checks that the context is non-null and not swapped for another; this stub checks
     * neither and overwrites it.
     */
    public static void initApplicationContext(Context appContext) {
        sApplicationContext = appContext;
        ContextUtils$Holder.sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static SharedPreferences getAppSharedPreferences() {
        return ContextUtils$Holder.sSharedPreferences;
    }

    public static Activity activityFromContext(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
