/*
 * Logs the click and emits a downloadClicked count, then opens the download manager for the held
 * activity.
 */
package com.amazon.slate.actions;

import android.app.Activity;
import android.util.Log;

import com.amazon.slate.metrics.MetricReporter;

import org.chromium.chrome.browser.download.DownloadUtils;

public final class DownloadsAction implements Runnable {
    public final Activity mActivity;
    public final MetricReporter mMetricReporter;

    public DownloadsAction(final Activity activity, final SlateActionSource source) {
        mActivity = activity;
        // The prefix comes from the source's text, so the same action reports under a different
        // prefix for each launch point.
        mMetricReporter = MetricReporter.withPrefixes(source.mText);
    }

    @Override
    public final void run() {
        Log.i("cr_" + DownloadsAction.class.getSimpleName(), "Run");
        mMetricReporter.emitMetric(1, "downloadClicked");
        DownloadUtils.showDownloadManager(mActivity, null, null, 0);
    }
}
