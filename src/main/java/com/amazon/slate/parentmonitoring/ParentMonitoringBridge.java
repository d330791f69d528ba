/*
 * Reports a visited page to a separate monitoring package. It broadcasts an intent that carries
 * the URL, the title and a seconds timestamp, then adds one to a metric count for each entry sent.
 * The context comes from the monitoring service's activity and falls back to the application
 * context; with neither, the call quietly does nothing.
 */
package com.amazon.slate.parentmonitoring;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;

import org.chromium.base.ContextUtils;

// Communication between Java and native parent monitoring code.
public final class ParentMonitoringBridge {
    public long mNativeParentMonitoringBridge;

    public final void addHistoryEntry(String virtualURL, String title, long timestamp) {
        Context context = ParentMonitoringService$InstanceHolder.INSTANCE.mActivity;
        if (context == null && ContextUtils.sApplicationContext == null) return;
        if (context == null) {
            context = ContextUtils.sApplicationContext;
        }
        // Integer division truncates, so a timestamp of 1999 gives 1.
        long timeSeconds = (timestamp / 1000);

        if (context == null) {
            throw new IllegalArgumentException("Context can't be null");
        }
        // An empty URL is rejected, but an empty title is allowed; only a null title throws.
        if ((virtualURL == null) || (0 >= virtualURL.length())) {
            throw new IllegalArgumentException("Illegal URL");
        }
        if (title == null) {
            throw new IllegalArgumentException("Illegal title");
        }

        Intent intent = new Intent("com.amazon.pm.SEND_EVENT");
        ComponentName toBeLaunchedComponent = new ComponentName(
                "com.amazon.pm", "com.amazon.pm.receiver.EventReceiver");
        intent.setComponent(toBeLaunchedComponent);
        intent.putExtra("com.amazon.pm.EXTRA_TYPE", 2);
        intent.putExtra("com.amazon.pm.EXTRA_URL", virtualURL);
        intent.putExtra("com.amazon.pm.EXTRA_TITLE", title);
        intent.putExtra("com.amazon.pm.EXTRA_TIMESTAMP", timeSeconds);
        // Only receivers holding the named permission get this broadcast.
        context.sendBroadcast(intent, "com.amazon.pm.permission.SEND_EVENT");
        // The metric is recorded only after the broadcast, so a thrown argument check skips it.
        NativeMetrics metric = Metrics.newInstance("ParentMonitoring");
        metric.addCount("historyEntrySent", 1.0, Unit.NONE);
        metric.close();
    }
}
