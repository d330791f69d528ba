package com.amazon.cloud9.demo;

import android.content.Context;
import android.content.Intent;

import com.amazon.slate.demo.DemoResetReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;

/**
 * The other program's demo reset receiver ends the process (System.exit), which here would end
 * the test run: in its place, the test looks at the device as the process would end.
 */
@Implements(value = DemoResetReceiver.class, isInAndroidSdk = false)
public class ProcessEndingDemoResetShadow extends ShadowBroadcastReceiver {
    /** Run where the receiver would end the process. */
    static Runnable atExit = () -> { };

    @Implementation
    @Override
    protected void onReceive(Context context, Intent intent) {
        atExit.run();
    }
}
