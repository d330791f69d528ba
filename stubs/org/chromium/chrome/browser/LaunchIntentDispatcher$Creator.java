// Stand-in for the Chromium engine's org.chromium.chrome.browser.LaunchIntentDispatcher$Creator: the hook that
// picks the browser activity and the dispatcher; the browser installs its own.
package org.chromium.chrome.browser;

import android.app.Activity;
import android.content.Intent;

public class LaunchIntentDispatcher$Creator {
    public Class getActivityClass(Activity currentActivity, Intent intent) {
        return ChromeTabbedActivity.class;
    }

    public LaunchIntentDispatcher createLaunchIntentDispatcher(Activity currentActivity, Intent intent) {
        return new LaunchIntentDispatcher(currentActivity, intent);
    }
}
