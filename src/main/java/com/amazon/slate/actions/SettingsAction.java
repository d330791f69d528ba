/*
 * Counts one "Settings" event under the source's prefix when a source is given, then starts the
 * settings activity with an explicit intent from the given context.
 */
package com.amazon.slate.actions;

import android.content.Context;
import android.content.Intent;

import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.settings.SlateSettingsActivity;

/** Opens the browser's settings, and counts the opening for the place it was opened from. */
public class SettingsAction implements Runnable {
    public final Context mContext;
    public final SlateActionSource mSource;

    public SettingsAction(Context context, SlateActionSource source) {
        mContext = context;
        mSource = source;
    }

    public SettingsAction(Context context) {
        this(context, null);
    }

    @Override
    public void run() {
        if (mSource != null) MetricReporter.withPrefixes(mSource.mText).emitMetric(1, "Settings");
        Intent intent = new Intent(mContext, SlateSettingsActivity.class);
        // A context that is not an activity, such as an application context, has no task to start
        // into, so the intent asks Android for a new one.
        if (!(mContext instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
