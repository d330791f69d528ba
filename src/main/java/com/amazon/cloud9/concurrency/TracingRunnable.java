package com.amazon.cloud9.concurrency;

import com.amazon.android.webkit.TraceEvents;

/**
 * Runnable base class that automatically wraps runs with tracing support.
 *
 * When using this class, implement the {@link #runWithoutTracing()} method.
 */
abstract public class TracingRunnable implements Runnable {

    private final String label;

    public TracingRunnable(String label) {
        this.label = label;
    }

    @Override
    public void run() {
        TraceEvents.begin(label);
        // The finally ensures end() always pairs with begin(), even when runWithoutTracing throws,
        // keeping trace sections balanced.
        try {
            runWithoutTracing();
        } finally {
            TraceEvents.end();
        }
    }

    /**
     * Implement this method to run your Runnable when using this class.
     */
    protected abstract void runWithoutTracing();

}
