package com.amazon.slate.metrics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.chromium.base.metrics.StatisticsRecorderAndroid;

/** On the DUMP_HISTOGRAMS broadcast (registered with the dump-browser-histograms switch), logs the histograms. */
public class DumpHistogramsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("cr_DumpHistograms", StatisticsRecorderAndroid.toJson());
    }
}
