package com.amazon.cloud9.metrics;

import android.content.Context;
import android.os.AsyncTask;
import android.os.StrictMode;

import com.amazon.cloud9.PersistentValue;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.event.PageFinishedEvent;
import com.amazon.cloud9.eventbus.EventBus;

import java.util.concurrent.ExecutionException;

import javax.annotation.CheckForNull;

/**
 * Keeps track of the number of page loads that have occurred since the last time the counter was
 * reset.
 * <p>
 * Calls to {@link #getAndClear()} and page load event processing (increment)
 * are done on a background serial executor. Method calls to {@link #getAndClear()} wait for the
 * background work so that the counter value may be cleared after getting the value.
 * <p>
 * Note: This class is a singleton.
 */
@NonnullByDefault
public class PageLoadCounter {
    private final PersistentValue<Long> pageLoadCount;
    /**
     * Set once by initialize and not synchronized. The asserts check call order only when
     * assertions are enabled.
     */
    private static PageLoadCounter instance;

    /**
     *  Returns the singleton instance
     */
    public static PageLoadCounter getInstance() {
        assert instance != null;
        return instance;
    }

    /**
     * Creates and initializes the singleton instance
     */
    public static PageLoadCounter initialize(Context context, EventBus eventBus) {
        assert instance == null;
        instance = new PageLoadCounter(context, eventBus);
        return instance;
    }

    private PageLoadCounter(final Context context, final EventBus eventBus) {
        this.pageLoadCount = new PersistentValue<Long>(context, Long.class, "page-load-counter");

        eventBus.register(new PageFinishedEventListener());
    }

    /**
     * Returns the page load count and clears the internal counter.
     * <p>
     * Call is made within the work queue in order to prevent getting count while background thread
     * is updating the count. A returned and cleared count value may not include a recent page load
     * if called too early.
     *
     * @return page load count, or null if no count has been stored
     */
    @CheckForNull
    public Long getAndClear() throws InterruptedException, ExecutionException {
        StrictMode.noteSlowCall("PageLoadCounter#getAndClear called on main thread");
        // Blocks until the task runs on SERIAL_EXECUTOR, after every increment queued before it.
        // Calling this from a task already on SERIAL_EXECUTOR would wait on itself.
        return new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... params) {
                // Null until the first store; after any clear it reads 0.
                Long count = pageLoadCount.get();
                pageLoadCount.set(0L);
                return count;
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR).get();
    }

    private void increment() {
        // The read and write run on the same serial executor as getAndClear, so no increment is
        // lost between a get and a clear.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Long previousValue = pageLoadCount.get();
                // A missing value counts as 0, so the first page load stores 1.
                if (previousValue == null) {
                    previousValue = 0L;
                }

                Long newValue = previousValue + 1;
                pageLoadCount.set(newValue);
            }
        });
    }

    private class PageFinishedEventListener implements PageFinishedEvent.Listener {
        @Override
        public void handle(final PageFinishedEvent event) {
            increment();
        }
    }
}
