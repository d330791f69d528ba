/*
 * Launch intent dispatcher that passes the activity and intent to its superclass and adds nothing
 * else.
 */
package com.amazon.slate.browser;

import android.app.Activity;
import android.content.Intent;

import org.chromium.chrome.browser.LaunchIntentDispatcher;

public final class SlateLaunchIntentDispatcher extends LaunchIntentDispatcher {
    public SlateLaunchIntentDispatcher(Activity activity, Intent intent) {
        super(activity, intent);
    }
}
