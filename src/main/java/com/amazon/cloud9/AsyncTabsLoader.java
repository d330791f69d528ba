package com.amazon.cloud9;

import android.os.Bundle;

import com.amazon.cloud9.concurrency.LoggingNamedThreadFactory;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads Tabs in the background.
 */
public final class AsyncTabsLoader {
    private static final Logger log = LoggerFactory.getLogger(AsyncTabsLoader.class);
    private final TabManager tabs;
    private final FutureTask<Integer> loadTabsFuture;
    private final ExecutorService loadTabsExecutor;

    public AsyncTabsLoader(@NonNull final TabManager tabs, @CheckForNull final Bundle bundle) {
        assert(null != tabs);
        this.tabs = tabs;
        this.loadTabsExecutor = Executors.newSingleThreadExecutor(
                new LoggingNamedThreadFactory("AsyncTabsLoader#loadTabsExecutor", log));
        // A FutureTask holds the tab count so that finish() can wait for it and receive any load
        // failure.
        this.loadTabsFuture = new FutureTask<>(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return tabs.onCreate(bundle);
            }
        });
    }

    /**
     * Kicks off a background thread to load the Tabs.
     */
    public void start() {
        // The work runs on a dedicated single thread, never on the main thread.
        StricterMode.expectMainThread();
        this.loadTabsExecutor.execute(this.loadTabsFuture);
        this.loadTabsExecutor.shutdown();
    }

    /**
     * Waits until the Tabs have been loaded, or throws an exception if
     * loading failed. This must be called sometime after {@link #start()}.
     */
    public int finish() throws InterruptedException {
        StricterMode.expectMainThread();
        final int numRestored;
        try {
            // This blocks the main thread until loading finishes. If start() was never called, it
            // waits forever.
            numRestored = this.loadTabsFuture.get();
        } catch (ExecutionException e) {
            // A loading failure is not recoverable here and is rethrown as an AssertionError.
            throw new AssertionError(e);
        }

        // Select the current tab now that the tabs are loaded.
        this.tabs.selectCurrentTabOnCreate();

        return numRestored;
    }
}
