// Stand-in for the Chromium engine's org.chromium.chrome.browser.LaunchIntentDispatcher: sends the intent the
// launcher received on to the browser activity, which the installed creator hook chooses.
package org.chromium.chrome.browser;

import android.app.Activity;
import android.content.Intent;

import org.chromium.base.IntentUtils;

public class LaunchIntentDispatcher {
    public static LaunchIntentDispatcher$Creator creator = new LaunchIntentDispatcher$Creator();

    public static final int ACTION_FINISH_ACTIVITY = 0;
    public static final int ACTION_FINISH_ACTIVITY_REMOVE_TASK = 1;

    /** What the launcher does after a dispatch, as a dispatcher that handles an intent itself answers. */
    public @interface Action {
        int CONTINUE = 0;
        int FINISH_ACTIVITY = 1;
        int FINISH_ACTIVITY_REMOVE_TASK = 2;
    }

    public final Activity mActivity;
    public final Intent mIntent;

    public LaunchIntentDispatcher(Activity activity, Intent intent) {
        mActivity = activity;
        mIntent = IntentUtils.sanitizeIntent(intent);
    }

    /** Dispatches the launch intent; returns what the launcher should do next. */
    public static int dispatch(Activity currentActivity, Intent intent) {
        return creator.createLaunchIntentDispatcher(currentActivity, intent).dispatch();
    }

    public int dispatch() {
        // A custom tabs intent (it carries a custom tabs session) opens the browser's custom tab screen, where
        // the browser has one (the smart-display variant's).
        if (mIntent != null && mIntent.hasExtra("android.support.customtabs.extra.SESSION")
                && com.amazon.fireos.FireOsUtilities.isEchoApplication()) {
            Intent customTab = new Intent(mIntent);
            customTab.setClass(mActivity, com.amazon.slate.echo.customtabs.EchoCustomTabActivity.class);
            customTab.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(customTab);
            return ACTION_FINISH_ACTIVITY;
        }
        Intent newIntent = new Intent(mIntent == null ? new Intent(Intent.ACTION_MAIN) : mIntent);
        newIntent.setClass(mActivity, creator.getActivityClass(mActivity, mIntent));
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(newIntent);
        return ACTION_FINISH_ACTIVITY;
    }
}
