// Stand-in for the Chromium engine's org.chromium.chrome.browser.customtabs.CustomTabLocator: finds a running web
// app's activity by its id.
package org.chromium.chrome.browser.customtabs;

import java.lang.ref.WeakReference;

public class CustomTabLocator {
    public static WeakReference<BaseCustomTabActivity> findRunningWebappActivityWithId(String webappId) {
        for (WeakReference<BaseCustomTabActivity> running : BaseCustomTabActivity.sRunning) {
            BaseCustomTabActivity activity = running.get();
            if (activity != null && !activity.isFinishing() && webappId.equals(activity.getWebappId())) {
                return running;
            }
        }
        return null;
    }
}
