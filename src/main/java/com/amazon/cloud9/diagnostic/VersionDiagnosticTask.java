/*
 * Logs the version description on the UI thread and blocks the calling thread until that runnable
 * finishes or five seconds pass.
 */
package com.amazon.cloud9.diagnostic;

import android.app.Activity;

import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.version.Version;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Prints Cloud9 version info
 */
public class VersionDiagnosticTask implements DiagnosticTask {
    /**
     * Activity for this task
     */
    private final Activity activity;

    public VersionDiagnosticTask(Activity activity) {
        this.activity = activity;
    }


    @Override
    public void execute(final DiagnosticTaskLogger diagnosticLogger, AsyncFuture<Void> onTaskSuiteCompleteFuture) throws Exception {
        // The UI runnable counts this down so the caller knows the line has been logged.
        final CountDownLatch latch = new CountDownLatch(1);
        //Query the version description on the UI thread
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If Version.description throws, countDown is skipped and the caller waits the
                // full five seconds.
                diagnosticLogger.info( Version.description(activity));
                latch.countDown();
            }
        });
        try {
            // The boolean result is ignored. After five seconds the task returns even if nothing
            // has been logged yet.
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
           diagnosticLogger.error("Interrupted", e);
        }
    }
}
