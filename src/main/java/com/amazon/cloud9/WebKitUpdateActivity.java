package com.amazon.cloud9;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.AmazonWebKitUpdateReadyListener;

/**
 * Activity triggering a WebKit update and showing its progress.
 * <p>
 * If a saved intent is passed in with key EXTRA_SAVED_INTENT, it will be used to restart the app
 * after the update.
 */
public class WebKitUpdateActivity extends Activity {

    public static final String EXTRA_SAVED_INTENT = "saved_intent";
    private ProgressDialog updateDialog = null;
    private boolean shouldRestart = false;
    private Intent savedIntent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null when the launcher passed no saved intent; a default browser intent is used then.
        savedIntent = getIntent().getParcelableExtra(EXTRA_SAVED_INTENT);

        // listen for the result of the WebKit update
        AmazonWebKitFactories.getDefaultFactory().getUpdateHandler()
                .setReadyListener(new AmazonWebKitUpdateReadyListener() {
                    @Override
                    public void onSuccess() {
                        // If we've thrown up a dialog, dismiss it
                        if (updateDialog != null) {
                            updateDialog.dismiss();
                            updateDialog = null;
                        }

                        // We're done, exit the activity.
                        shouldRestart = true;
                        // finish() leads to onDestroy, which schedules the restart because
                        // shouldRestart is now true.
                        finish();
                    }

                    @Override
                    public void onFailure() {
                        // If we've thrown up a dialog, dismiss it and fail.
                        if (updateDialog != null) {
                            updateDialog.dismiss();
                            updateDialog = null;
                        }

                        // The update failed. Do not show the browser.
                        shouldRestart = false;
                        // The failure dialog can only be closed with OK, which finishes the
                        // activity without a restart.
                        updateFailed();
                    }
                });

        AmazonWebKitFactories.getDefaultFactory().getUpdateHandler().startUpdate();

        // Indeterminate and not cancelable, so the user waits for the update result.
        updateDialog = ProgressDialog.show(this, getString(R.string.updating_webruntime_title),
                getString(R.string.updating_webruntime_message), true, false);
    }

    private void updateFailed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.failed_update_webruntime_title);
        builder.setMessage(R.string.failed_update_webruntime_message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // In case we get destroyed while we are still running, set ready to null so
        // that callbacks from the WebKit do not get mis-called.
        AmazonWebKitFactories.getDefaultFactory().getUpdateHandler().setReadyListener(null);

        // Must run before the process is killed below. The alarm outlives the process and
        // relaunches the browser.
        maybeScheduleRestart();

        // Kill ourselves so we have a clean restart into the main activity.
        ProcessUtils.killSelf();
    }

    private void maybeScheduleRestart() {
        // If the update succeeded, schedule an intent to restart into the browser (once we are
        // dead).
        if (shouldRestart) {
            Intent restartIntent = savedIntent;
            // may be null if no saved intent was passed in.
            if (restartIntent == null) {
                restartIntent = new Intent(WebKitUpdateActivity.this, BrowserActivity.class);
            }
            // FLAG_ONE_SHOT lets the pending intent fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, restartIntent,
                    PendingIntent.FLAG_ONE_SHOT);
            // Give ourselves a second to finish closing everything down before the restart.
            AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // ELAPSED_REALTIME counts from boot and does not wake the device. The launch comes
            // about 1000 ms after now.
            manager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000,
                    pendingIntent);
        }
    }
}
