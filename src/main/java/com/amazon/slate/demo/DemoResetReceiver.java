/*
 * Broadcast receiver that resets app data for the demo mode. It ignores any intent whose action is
 * not the demo reset action. For the reset action, it registers a shutdown hook that deletes
 * downloads and then terminates the process, so the deletion runs while the process exits.
 */
package com.amazon.slate.demo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.slate.download.DownloadsDeleter;

/** Resets data in Slate for demo purpose. */
public class DemoResetReceiver extends BroadcastReceiver {
    public final DownloadsDeleter mDownloadsDeleter;

    public DemoResetReceiver() {
        mDownloadsDeleter = new DownloadsDeleter();
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // The action is compared from the constant side, so an intent with a null action is
        // ignored rather than throwing.
        if (!"com.amazon.kor.demo.APPLICATION_RESET".equals(intent.getAction())) {
            Log.w(
                    "cr_DemoResetReceiver",
                    "Receiving invalid intent for demo reset, so ignoring.");
            return;
        }
        // The deletion is registered as a shutdown hook instead of being run directly, so it runs
        // only as part of the System.exit below.
        Runtime.getRuntime()
                .addShutdownHook(
                        new Thread(
                                new Runnable() {
                                    @Override
                                    public final void run() {
                                        mDownloadsDeleter.deleteDownloads(context);
                                    }
                                }));
        // Exiting with status 0 starts the JVM shutdown sequence, which runs the hook registered
        // above.
        System.exit(0);
    }
}
