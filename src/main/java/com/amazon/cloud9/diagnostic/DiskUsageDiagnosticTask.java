/*
 * Logs the cache, data and code sizes of the app's own package. It calls a PackageManager method
 * through reflection, passing an observer, and the observer logs the stats and releases a latch.
 * The task then waits up to five seconds for that callback and logs a timeout if the callback has
 * not arrived in that time.
 */
package com.amazon.cloud9.diagnostic;

import android.app.Activity;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import com.amazon.cloud9.Reflect;
import com.amazon.cloud9.concurrency.AsyncFuture;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DiskUsageDiagnosticTask implements DiagnosticTask {
    private static final int TIMEOUT_SECONDS = 5;
    /**
     * Looked up once when the class loads; the method is not called directly but through
     * reflection.
     */
    private static final Method GET_PACKAGE_SIZE_INFO = Reflect.getRequiredMethod(PackageManager.class, "getPackageSizeInfo", String.class, IPackageStatsObserver.class);
    private final Activity activity;

    public DiskUsageDiagnosticTask(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(final DiagnosticTaskLogger diagnosticLogger, final AsyncFuture<Void> onTaskSuiteCompleteFuture) throws Exception {
        // One count: the observer's single callback releases execute, which would otherwise return
        // before the stats arrive.
        final CountDownLatch latch = new CountDownLatch(1);
        try {
            final PackageManager pm = activity.getPackageManager();
            // The stats arrive later through this observer; the reflective call itself returns
            // nothing used here.
            Reflect.invokeMethod(GET_PACKAGE_SIZE_INFO, pm, activity.getPackageName(), new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(final PackageStats stats, final boolean succeeded) throws RemoteException {
                    if (!succeeded) {
                        diagnosticLogger.error("Error getting package stats for package " + activity.getPackageName());
                    } else {
                        diagnosticLogger.info("Stats for package " + activity.getPackageName());
                        diagnosticLogger.info("Cache Size : " + stats.cacheSize + " bytes");
                        diagnosticLogger.info("Data Size : " + stats.dataSize + " bytes");
                        diagnosticLogger.info("Code Size : " + stats.codeSize + " bytes");
                    }
                    // Counted down on both outcomes, so a failed lookup does not wait for the full
                    // timeout.
                    latch.countDown();
                }
            });
        } catch (final Exception e) {
            diagnosticLogger.error("An error occurred while executing task: " + getClass(), e);
        }

        // Returns false when five seconds pass without a callback; the task still completes
        // normally in that case.
        if (!latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
            diagnosticLogger.error("Timed out getting package stats for package " + activity.getPackageName());
        }
    }
}
