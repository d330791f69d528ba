// Stand-in for the Chromium engine's org.chromium.chrome.browser.externalnav.ExternalNavigationDelegateImpl:
// whether an app on the device can handle an intent.
package org.chromium.chrome.browser.externalnav;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

public class ExternalNavigationDelegateImpl {
    /** Whether an activity handles the intent; the browser's own count only when allowed. */
    public static boolean resolveIntent(Context context, Intent intent, boolean allowSelfOpen) {
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            if (allowSelfOpen || !context.getPackageName().equals(info.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }
}
