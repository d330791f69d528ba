/*
 * Handles the account-removed broadcast by scheduling deletion of the app's data directory and its
 * downloads as shutdown hooks, finishing the calling activity's task stack, and then ending the
 * process.
 */
package com.amazon.slate.registration;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.slate.download.DownloadsDeleter;

import java.io.File;

public class AccountDeregistrationReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        if (!"com.amazon.dcp.sso.action.account.removed".equals(intent.getAction())) {
            // Any other action throws, so this receiver must be registered for this one action
            // only.
            throw new IllegalArgumentException("Received unexpected intent: " + intent);
        }
        Log.i("cr_AccountDeregistratio", "Received primary account deregistration intent, scrubbing application data...");
        Runtime runtime = Runtime.getRuntime();
        DownloadsDeleter downloadsDeleter = new DownloadsDeleter();
        // The parent of the cache directory is used as the application data root, so everything
        // under it is scheduled for deletion.
        File parentFile = context.getCacheDir().getParentFile();
        Log.i("cr_ApplicationDataScrub", "Scheduling data deletion in " + String.valueOf(parentFile));
        runtime.addShutdownHook(new ApplicationDataScrubber.ApplicationDirectoryDeleter(parentFile));
        runtime.addShutdownHook(new ApplicationDataScrubber.ApplicationDownloadsDeleter(downloadsDeleter, context));
        if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
        // Exiting the process is what runs the shutdown hooks registered above, so the deletion
        // happens only at this point.
        System.exit(0);
    }
}
