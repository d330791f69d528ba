/*
 * Opens the help app through a custom intent action. The intent carries the app name, a help
 * context key, online or offline mode taken from the current network state and, when it can be
 * read, the app version. If no activity handles that intent, a help web page opens inside this
 * same app instead. A click metric is emitted first, then one more metric that tells which path
 * was launched.
 */
package com.amazon.slate.actions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.amazon.slate.metrics.MetricReporter;

/**
 * The help action for calling the CS app.
 */
public final class HelpAndSupportAction implements Runnable {
    public final Context mContext;
    public final MetricReporter mMetricReporter;

    public HelpAndSupportAction(Context context, final SlateActionSource source) {
        mContext = context;
        mMetricReporter = MetricReporter.withPrefixes(source.mText);
    }

    @Override
    public final void run() {
        Log.i("cr_" + HelpAndSupportAction.class.getSimpleName(), "Run");
        mMetricReporter.emitMetric(1, "helpSupportClicked");

        Intent intent;
        PackageInfo pInfo;
        ConnectivityManager conManager =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = conManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network; that counts as
        // offline, as does a network that is not connected.
        boolean isConnected =
                activeNetworkInfo != null
                        && activeNetworkInfo.isConnected();

        intent = new Intent("com.amazon.kindle.otter.csapp.ACTION_LAUNCH_CS_APP");
        intent.putExtra("ApplicationName", "Browser");
        intent.putExtra("ApplicationHelpContext", "GUV7N53GAQ8D629V");
        intent.putExtra("Mode", isConnected ? "online" : "offline");
        // Needed because mContext may not be an Activity, and starting an activity from such a
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A failed version lookup only drops the ApplicationVersion extra; the launch still goes
        // ahead.
        try {
            pInfo =
                    mContext.getPackageManager()
                            .getPackageInfo(
                                    mContext.getPackageName(),
                                    0);
            intent.putExtra("ApplicationVersion", pInfo.versionName);
        } catch (PackageManager.NameNotFoundException ex) {
            // Ignore.
        }
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // setPackage keeps the fallback view intent inside this app, and the extras ask for it
            // to open in a new tab.
            Intent sliteHelp =
                    new Intent(
                                    "android.intent.action.VIEW",
                                    Uri.parse(
                                            "http://help.example/gp/help/customer/display.html/ref"
                                                + "=hp_bc_nav?ie=UTF8&nodeId=201730560"))
                            .putExtra(
                                    "com.android.browser.application_id", mContext.getPackageName())
                            .putExtra("create_new_tab", true)
                            .setPackage(mContext.getPackageName());
            mContext.startActivity(sliteHelp);
            mMetricReporter.emitMetric(1, "helpSupportUrlFallbackLaunched");
            // Returning here keeps the help app metric from being emitted after the fallback.
            return;
        }
        mMetricReporter.emitMetric(1, "helpSupportCSAppIntentLaunched");
    }
}
