// Stand-in for the older Chromium engine's org.chromium.chrome.browser.share.ShareHelper: the app menu's "direct
// share" item offers the app the user last shared a page with, kept in the app's shared preferences, and sends
// the page there (or, with none, lets the user pick an app).
package org.chromium.chrome.browser.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.MenuItem;

import org.chromium.base.ContextUtils;
import org.chromium.url.GURL;

public class ShareHelper {
    public static final String PREF_LAST_SHARED_COMPONENT = "last_shared_component_name";

    /** Shows the item as the last app shared with, or hides it when there is none (or it is gone). */
    public static void configureDirectShareMenuItem(Activity activity, MenuItem item) {
        String flattened = ContextUtils.getAppSharedPreferences().getString(PREF_LAST_SHARED_COMPONENT, null);
        ComponentName component = flattened == null ? null : ComponentName.unflattenFromString(flattened);
        if (component == null) {
            item.setVisible(false);
            return;
        }
        try {
            PackageManager packageManager = activity.getPackageManager();
            ActivityInfo info = packageManager.getActivityInfo(component, 0);
            item.setTitle(info.loadLabel(packageManager));
            item.setIcon(info.loadIcon(packageManager));
            item.setVisible(true);
        } catch (PackageManager.NameNotFoundException e) {
            item.setVisible(false);
        }
    }

    /** Sends the page's title and URL to the app last shared with when sharing directly, else to one the user picks. */
    public static void share(boolean shareDirectly, Activity activity, String title, GURL url, Bitmap screenshot) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, url.getSpec());
        String flattened = shareDirectly
                ? ContextUtils.getAppSharedPreferences().getString(PREF_LAST_SHARED_COMPONENT, null) : null;
        ComponentName component = flattened == null ? null : ComponentName.unflattenFromString(flattened);
        activity.startActivity(component != null ? intent.setComponent(component) : Intent.createChooser(intent, title));
    }
}
