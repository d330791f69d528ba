package com.amazon.cloud9;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * The device's activity manager for startActivityIfNeeded: it starts the activity, unless the
 * caller itself is the activity that the intent names, and then answers false. Robolectric's
 * starts and records nothing for it.
 */
@Implements(Activity.class)
public class DeviceShadowActivity extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    protected boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        final ComponentName target = intent.resolveActivity(activity.getPackageManager());
        if (target != null && target.equals(activity.getComponentName())) {
            return false;
        }
        activity.startActivityForResult(intent, requestCode, options);
        return true;
    }
}
