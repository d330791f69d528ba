/*
 * Asks the device log manager service to upload selected device logs, tagged with a reason string.
 * Each request is an explicit service intent carrying the upload reason and a fixed list of log
 * buffers, bracketed by Trigger and Success metrics. A static list loaded from resources names the
 * feedback categories approved for log upload.
 */
package com.amazon.slate.feedback;

import android.content.Context;
import android.content.Intent;

import com.amazon.slate.metrics.MetricReporter;

import gen.base_module.R;

import java.util.Arrays;
import java.util.List;

import org.chromium.base.ContextUtils;

public final class DeviceLogUploader {
    /**
     * Neither field is assigned in this class, so the caller must set both before calling
     * triggerUploadLogsForTag.
     */
    public Context mContext;
    public MetricReporter mMetricReporter;

    /**
     * Sent unchanged as the logType extra with every upload request.
     */
    public static final String[] APPROVED_DEVICE_LOG_TYPES = {
        "main",
        "events",
        "system",
        "amazon_main",
    };

    /**
     * Built once, when the class is initialised, from the application context, so ContextUtils
     * must already hold that context before this class is first used.
     */
    public static final List FEEDBACK_CATEGORIES_APPROVED_FOR_DEVICE_LOG_UPLOAD =
            Arrays.asList(
                    ContextUtils.getApplicationContext()
                            .getResources()
                            .getStringArray(
                                    R.array
                                            .feedback_categories_approved_for_device_log_upload));

    /**
     * Success is emitted only after startService returns, so a thrown exception leaves a Trigger
     * count with no matching Success.
     */
    public final void triggerUploadLogsForTag(final String tag) {
        MetricReporter metricReporter = mMetricReporter;
        metricReporter.emitMetric(1, "Trigger");
        Context context = mContext;
        Intent intent = new Intent("com.amazon.device.logmanager.UPLOAD_LOGS");
        // Sets an explicit component, so the intent reaches only that package's LogService and is
        // not resolved by action alone.
        intent.setClassName("com.amazon.device.logmanager", "com.amazon.device.logmanager.LogService");
        intent.putExtra("UPLOAD_REASON_KEY", tag);
        intent.putExtra("logType", APPROVED_DEVICE_LOG_TYPES);
        context.startService(intent);
        metricReporter.emitMetric(1, "Success");
    }
}
