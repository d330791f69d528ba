package com.amazon.cloud9;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Refreshes the web view plug-ins, and reloads the open pages, when an application package is
 * added, changed or removed while the browser activity lives, since a package may bring or take a
 * plug-in.
 */
public class PluginReceiver extends BroadcastReceiver {

    private final Activity activity;

    public PluginReceiver(Activity activity) {
        this.activity = activity;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        activity.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PluginManager.getInstance(context).refreshPlugins(true);
    }

    /**
     * Called when the activity that owns this receiver is destroyed.
     */
    public void onDestroy() {
        activity.unregisterReceiver(this);
    }
}
