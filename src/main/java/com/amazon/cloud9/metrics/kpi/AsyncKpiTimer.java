/*
 * Times a KPI that is finished only once its asynchronous tasks complete, wrapping one
 * TimingMetricsCollector. Callers start timing, register each task with asyncKpiTaskStarted, and
 * call stopTiming when the synchronous part is done. The end metric is recorded when the task
 * count falls to zero, or by a task posted to the main looper that runs five seconds after
 * stopTiming if tasks are still outstanding.
 */
package com.amazon.cloud9.metrics.kpi;

import android.os.Handler;
import android.os.Looper;

public class AsyncKpiTimer {

    private final static int MAX_WAIT_TIME_MILLIS = 5000;

    private final TimingMetricsCollector collector;
    private final Runnable timeoutTask;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean timeoutTaskPosted;
    private int numActiveAsyncTasks;

    public AsyncKpiTimer(TimingMetricsCollector collector) {
        this.collector = collector;
        timeoutTaskPosted = false;
        numActiveAsyncTasks = 0;
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                AsyncKpiTimer.this.collector.recordEndTimingMetric();
            }
        };
    }

    public void startTiming() {
        collector.recordStartTimingMetric();
    }

    public void stopTiming() {
        // Arms the fallback once and only while tasks are outstanding; with a count of zero this
        // call records nothing.
        if (!timeoutTaskPosted && numActiveAsyncTasks > 0) {
            handler.postDelayed(timeoutTask, MAX_WAIT_TIME_MILLIS);
            timeoutTaskPosted = true;
        }
    }

    public void asyncKpiTaskStarted() {
        numActiveAsyncTasks++;
    }

    public void asyncKpiTaskStopped() {
        // Pre-decrement: going from 1 to 0 records the end and cancels any pending timeout.
        // recordEndTimingMetric ignores calls once timing has stopped, so the timeout and this
        // path cannot both record.
        if (--numActiveAsyncTasks == 0) {
            collector.recordEndTimingMetric();
            if (timeoutTaskPosted) {
                handler.removeCallbacks(timeoutTask);
                timeoutTaskPosted = false;
            }
        }
    }
}
