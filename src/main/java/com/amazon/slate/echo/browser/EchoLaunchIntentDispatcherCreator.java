/*
 * Supplies the launch dispatcher and activity for incoming intents: each call builds a fresh
 * EchoLaunchIntentDispatcher for the given activity and intent, and the activity class is
 * SlateEchoActivity whatever the arguments.
 */
package com.amazon.slate.echo.browser;

import android.app.Activity;
import android.content.Intent;

import com.amazon.slate.echo.SlateEchoActivity;

import org.chromium.chrome.browser.LaunchIntentDispatcher;
import org.chromium.chrome.browser.LaunchIntentDispatcher$Creator;

public final class EchoLaunchIntentDispatcherCreator extends LaunchIntentDispatcher$Creator {
    @Override
    public final LaunchIntentDispatcher createLaunchIntentDispatcher(
            Activity currentActivity, Intent intent) {
        return new EchoLaunchIntentDispatcher(currentActivity, intent);
    }

    @Override
    public final Class getActivityClass(Activity currentActivity, Intent intent) {
        return SlateEchoActivity.class;
    }
}
