/*
 * Opens a device registration screen unless an account is already present. Each call emits exactly
 * one count metric under the "Registration.IntentFired" prefix, naming the outcome. A candidate
 * screen is used only if its action resolves to an exported activity.
 */
package com.amazon.slate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.slate.metrics.MetricReporter;

import org.chromium.base.ContextUtils;

public abstract class SlateIntentUtilities {
    public static void openDeviceRegistrationScreen(Context context) {
        MAPAccountManager accountManager = new MAPAccountManager(context);
        MetricReporter reporter = MetricReporter.withPrefixes("Registration.IntentFired");
        // With an existing account, no screen opens and only the already-registered metric is
        // sent.
        if (accountManager.getAccount() != null) {
            reporter.emitMetric(1, "DEVICE_ALREADY_REGISTERED");
            return;
        }
        // Prefer the manufacturer settings screen, fall back to the OOBE account screen.
        Intent manufacturerIntent = new Intent("com.android.settings.MANUFACTURER_APPLICATION_SETTING");
        // Resolution uses the application context's package manager, but the screen is started
        // with the context that was passed in.
        ActivityInfo manufacturerInfo = manufacturerIntent.resolveActivityInfo(ContextUtils.sApplicationContext.getPackageManager(), 0);
        // A resolved activity that is not exported is treated the same as no match, so the code
        // falls through to the OOBE action.
        if (manufacturerInfo == null || !manufacturerInfo.exported) {
            Intent oobeIntent = new Intent("com.amazon.kindle.otter.oobe.LAUNCH_BY_MYACCOUNT");
            ActivityInfo oobeInfo = oobeIntent.resolveActivityInfo(ContextUtils.sApplicationContext.getPackageManager(), 0);
            // When neither action resolves to an exported activity, nothing is launched and
            // "NO_INTENT" is recorded.
            if (oobeInfo == null || !oobeInfo.exported) {
                reporter.emitMetric(1, "NO_INTENT");
                return;
            } else {
                context.startActivity(oobeIntent);
                reporter.emitMetric(1, "OOBE");
                return;
            }
        } else {
            context.startActivity(manufacturerIntent);
            reporter.emitMetric(1, "MANUFACTURER");
        }
    }
}
