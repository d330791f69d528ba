/*
 * Logs a snapshot of the device battery as lines of diagnostic info. execute registers a null
 * receiver for ACTION_BATTERY_CHANGED, which returns the last sticky broadcast Intent without
 * subscribing. It hands that Intent to helper methods that turn level, health, plug source and
 * charge status into readable lines, then logs the present, technology, temperature and voltage
 * extras directly. Any exception is caught and logged as an error through the same logger instead
 * of propagating out of execute.
 */
package com.amazon.cloud9.diagnostic;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.amazon.cloud9.concurrency.AsyncFuture;

public class BatteryStatusDiagnosticTask implements DiagnosticTask {

    private final Activity activity;

    public BatteryStatusDiagnosticTask(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(DiagnosticTaskLogger diagnosticLogger, AsyncFuture<Void> onTaskSuiteCompleteFuture) throws Exception {
        try {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // With a null receiver nothing is registered, so there is nothing to unregister later.
            // The returned Intent may be null if no battery broadcast has been sent yet.
            Intent batteryStatus = activity.registerReceiver(null, intentFilter);

            // The helpers run in a fixed order: percentage, health, plug source, then status. A
            // null Intent makes the first helper throw, so no battery lines are logged and only
            // the catch block's error line appears.
            reportBatteryPercentage(diagnosticLogger, batteryStatus);

            reportBatteryHealth(diagnosticLogger, batteryStatus);

            reportBatteryPlugged(diagnosticLogger, batteryStatus);

            reportBatteryStatus(diagnosticLogger, batteryStatus);

            boolean isPresent = batteryStatus.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
            diagnosticLogger.info("Battery Present : " + isPresent);

            String technology = batteryStatus.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
            diagnosticLogger.info("Battery Technology : " + technology);

            // Missing int extras fall back to -1, so a logged -1 means the extra was absent.
            // Temperature and voltage are logged as the raw integers from the Intent, with no
            // scaling.
            int temperature = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            diagnosticLogger.info("Battery Temperature : " + temperature);

            int voltage = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
            diagnosticLogger.info("Battery Voltage : " + voltage);
        } catch (Exception e) {
            // getClass() puts the runtime class name in the message, and the exception is passed
            // along so the logger can record its details.
            diagnosticLogger.error("An error occurred while executing task: " + getClass(), e);
        }
    }

    void reportBatteryPercentage(final DiagnosticTaskLogger diagnosticLogger, final Intent batteryStatus) {
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Multiplying by 100.0f first makes the whole expression floating point. For example,
        // level 45 and scale 50 gives 4500.0 / 50 = 90.0. A missing scale (-1) with a real level
        // gives a negative value, and both missing give 100.0.
        float batteryPercentage = 100.0f * level / scale;
        diagnosticLogger.info("Battery Percentage : " + batteryPercentage + "%");
    }

    void reportBatteryHealth(final DiagnosticTaskLogger diagnosticLogger, final Intent batteryStatus) {
        // Each recognized health constant is logged by its name. An absent extra (-1) or any other
        // value logs nothing.
        int health = batteryStatus.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);

        if (health == BatteryManager.BATTERY_HEALTH_COLD) {
            diagnosticLogger.info("Battery Health : BATTERY_HEALTH_COLD");
        } else if (health == BatteryManager.BATTERY_HEALTH_DEAD) {
            diagnosticLogger.info("Battery Health : BATTERY_HEALTH_DEAD");
        } else if (health == BatteryManager.BATTERY_HEALTH_GOOD) {
            diagnosticLogger.info("Battery Health : BATTERY_HEALTH_GOOD");
        } else if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
            diagnosticLogger.info("Battery Health : BATTERY_HEALTH_OVERHEAT");
        } else if (health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
            diagnosticLogger.info("Battery Health : BATTERY_HEALTH_OVER_VOLTAGE");
        } else if (health == BatteryManager.BATTERY_HEALTH_UNKNOWN) {
            diagnosticLogger.info("Battery Health : BATTERY_HEALTH_UNKNOWN");
        } else if (health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
            diagnosticLogger.info("Battery Health : BATTERY_HEALTH_UNSPECIFIED_FAILURE");
        }
    }

    void reportBatteryPlugged(final DiagnosticTaskLogger diagnosticLogger, final Intent batteryStatus) {
        // Only AC, USB and wireless get a line. Any other value, including the -1 default for an
        // absent extra, produces no output.
        int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

        if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
            diagnosticLogger.info("Battery Plugged : BATTERY_PLUGGED_AC");
        } else if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
            diagnosticLogger.info("Battery Plugged : BATTERY_PLUGGED_USB");
        } else if (plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
            diagnosticLogger.info("Battery Plugged : BATTERY_PLUGGED_WIRELESS");
        }
    }

    void reportBatteryStatus(final DiagnosticTaskLogger diagnosticLogger, final Intent batteryStatus) {
        // Values matching none of the five status constants, including the -1 default, produce no
        // line.
        int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

        if (plugged == BatteryManager.BATTERY_STATUS_CHARGING) {
            diagnosticLogger.info("Battery Status : BATTERY_STATUS_CHARGING");
        } else if (plugged == BatteryManager.BATTERY_STATUS_DISCHARGING) {
            diagnosticLogger.info("Battery Status : BATTERY_STATUS_DISCHARGING");
        } else if (plugged == BatteryManager.BATTERY_STATUS_FULL) {
            diagnosticLogger.info("Battery Status : BATTERY_STATUS_FULL");
        } else if (plugged == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
            diagnosticLogger.info("Battery Status : BATTERY_STATUS_NOT_CHARGING");
        } else if (plugged == BatteryManager.BATTERY_STATUS_UNKNOWN) {
            diagnosticLogger.info("Battery Status : BATTERY_STATUS_UNKNOWN");
        }
    }
}
