/*
 * Watches for binder errors, binder death and library mismatch events from the activity's event
 * manager. On any of them it marks the WebView unhealthy and shows a dialog that cannot be
 * cancelled. The dialog's only button calls forceQuit, which sets a flag and finishes the
 * activity. Later, onPostDestroy sees the flag, records an error metric, schedules a relaunch of
 * BrowserActivity through AlarmManager and then kills the process, so the alarm is registered
 * before the process goes away.
 */
package com.amazon.cloud9;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;

import com.amazon.cloud9.event.BinderDeathEvent;
import com.amazon.cloud9.event.BinderErrorEvent;
import com.amazon.cloud9.event.EventObserver;
import com.amazon.cloud9.event.LibraryMismatchEvent;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.coral.metrics.Metrics;

import javax.measure.unit.Unit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A simple Health Check for the WebView that performs multiple checks:
 * 1. Listens for events caused by binder malfunction or library mismatch.
 * 2. On failure, asks the user to force quit, then restarts the browser.
 */
public class DefaultWebViewHealthCheck implements WebViewHealthCheck {
    private static final Logger log = LoggerFactory.getLogger(DefaultWebViewHealthCheck.class);

    private static final String METRIC_SOURCE = "WebViewHealthCheck";
    private static final String FORCE_QUIT_OPERATION = "forceQuit";

    private final BrowserActivity activity;
    private final AlertDialog failedDialog;

    /**
     * Set only from the dialog's button; onPostDestroy checks it so that an ordinary destroy of
     * the activity leaves the process alone.
     */
    private boolean forceQuit = false;

    /**
     * Starts true and turns false on the first failure event; nothing in this class sets it back
     * to true.
     */
    private boolean isHealthy = true;

    /**
     * Milliseconds added to elapsedRealtime when the restart alarm is set.
     */
    private static final long RESTART_DELAY = 1000; // 1s

    /**
     * One observer serves all three event types; each handler logs and calls failCheck, so every
     * repeated event calls show on the same dialog instance.
     */
    private final EventObserver observer = new EventObserver() {
        @Override
        public void handle(final BinderErrorEvent e) {
            log.error("BinderErrorEvent");
            failCheck();
        }

        @Override
        public void handle(final LibraryMismatchEvent e) {
            log.error("LibraryMismatchEvent");
            failCheck();
        }

        @Override
        public void handle(final BinderDeathEvent e) {
            log.error("BinderDeathEvent");
            failCheck();
        }
    };

    /**
     * Binds the observer to each of the three event types and builds the dialog once, so failCheck
     * only has to show it.
     */
    public DefaultWebViewHealthCheck(final BrowserActivity activity) {
        this.activity = activity;
        activity.getEventManager().bind(BinderDeathEvent.class, observer);
        activity.getEventManager().bind(BinderErrorEvent.class, observer);
        activity.getEventManager().bind(LibraryMismatchEvent.class, observer);
        failedDialog = createFailedDialog();
    }

    @Override
    public boolean isHealthy() {
        return isHealthy;
    }

    @Override
    public void onPostDestroy() {
        // Without the flag this method does nothing, leaving normal teardown untouched.
        if (forceQuit) {
            Metrics metrics = activity.getApplicationContext().getMetricsFactory().newMetrics();
            metrics.addProperty("Source", METRIC_SOURCE);
            metrics.addProperty("Operation", FORCE_QUIT_OPERATION);
            metrics.addProperty("Priority", MetricsConstants.Priority.ERROR.toString());
            // A single error count of 1, tagged with source, operation and priority, and closed
            // before the restart is scheduled and the process killed.
            metrics.addCount("error", 1.0D, Unit.ONE);
            metrics.close();

            scheduleRestart();
            ProcessUtils.killSelf();
        }
    }

    protected void failCheck() {
        isHealthy = false;
        log.info("HealthCheck failed");
        failedDialog.show();
    }

    private void forceQuit() {
        log.error("Webview force killed. Number of currently open tabs: {}",
                activity.getTabManager().currentOpenUrls().size());
        log.debug("Webview force killed. Current open tabs: {}", activity.getTabManager().currentOpenUrls());
        // The process is killed and a restart scheduled in onPostDestroy once the activity is finished.
        forceQuit = true;
        activity.finish();
    }

    private void scheduleRestart() {
        Intent restartIntent = new Intent(activity, BrowserActivity.class);
        // FLAG_ONE_SHOT lets the pending intent be sent only once; the explicit BrowserActivity
        // intent makes the relaunch open the browser's main screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, restartIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts from boot and does not wake the device, so the relaunch is due
        // RESTART_DELAY (1000 ms) after this call.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + RESTART_DELAY, pendingIntent);
    }

    private AlertDialog createFailedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(R.string.health_check_dialog_title);
        builder.setMessage(R.string.health_check_dialog_message);

        builder.setPositiveButton(R.string.health_check_dialog_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                forceQuit();
            }
        });

        // Back cannot dismiss the dialog, so the positive button is the only way out and it always
        // leads to forceQuit.
        builder.setCancelable(false);
        return builder.create();
    }
}
