/*
 * Routes every launch intent to SlateActivity and builds a SlateLaunchIntentDispatcher for it from
 * the same activity and intent.
 */
package com.amazon.slate.browser;

import android.app.Activity;
import android.content.Intent;

import com.amazon.slate.SlateActivity;

import org.chromium.chrome.browser.LaunchIntentDispatcher;
import org.chromium.chrome.browser.LaunchIntentDispatcher$Creator;

public final class SlateLaunchIntentDispatcherCreator extends LaunchIntentDispatcher$Creator {
    @Override
    public final Class getActivityClass(Activity currentActivity, Intent intent) {
        // Both arguments are ignored, so no activity or intent content selects a different class.
        return SlateActivity.class;
    }

    @Override
    public final LaunchIntentDispatcher createLaunchIntentDispatcher(
            Activity currentActivity, Intent intent) {
        return new SlateLaunchIntentDispatcher(currentActivity, intent);
    }
}
