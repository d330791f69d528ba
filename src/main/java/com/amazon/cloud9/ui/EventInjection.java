package com.amazon.cloud9.ui;

import android.app.Instrumentation;

import com.amazon.cloud9.concurrency.LoggingNamedThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Method implementations for injecting events into applications.
 */
public final class EventInjection {
    private static final Logger LOG = LoggerFactory.getLogger(EventInjection.class);
    private static final Instrumentation INSTRUMENTATION = new Instrumentation();
    /*
     * Commands must be processed in order so that ActionDown/ActionUp are matched,
     * hence a single thread with its own queue.
     */
    private static Executor EVENT_EXECUTOR = Executors.newSingleThreadExecutor(new LoggingNamedThreadFactory(EventInjection.class.getName(), LOG, true));
    
    private EventInjection() {
        // static method accessor class
    }

    /**
     * This method will queue the events to the Instrumentation thread. 
     */
    public static void sendKeyDownUp(final int keyCode) {
        // Returns at once. The key press runs later on the single event thread, after any keys
        // queued before it.
        EVENT_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // sendKeyDownUpSync waits until the event is handled, so the next queued command
                // starts only after this one.
                INSTRUMENTATION.sendKeyDownUpSync(keyCode);
            }
        });
    }
}
