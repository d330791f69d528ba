/*
 * Reads this process's memory usage with Debug.getMemoryInfo and logs it as three groups of
 * Dalvik, native and other figures: proportional set size, private dirty pages and shared dirty
 * pages. Blank log lines separate the groups. Any exception is logged and not rethrown, so the
 * suite carries on.
 */
package com.amazon.cloud9.diagnostic;

import android.app.Activity;
import android.os.Debug;

import com.amazon.cloud9.concurrency.AsyncFuture;

/**
 * Displays the MemoryInfo for the current process.
 */
public class MemoryStatusDiagnosticTask implements DiagnosticTask {

    private final Activity activity;

    public MemoryStatusDiagnosticTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(DiagnosticTaskLogger diagnosticLogger, AsyncFuture<Void> onTaskSuiteCompleteFuture) throws Exception {
        try {
            Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
            // Fills memInfo in place for the calling process. The fields read below are in
            // kilobytes, which is why each line ends in "k".
            Debug.getMemoryInfo(memInfo);
            diagnosticLogger.info("Dalvik PSS : " + memInfo.dalvikPss + "k");
            diagnosticLogger.info("Native PSS : " + memInfo.nativePss + "k");
            diagnosticLogger.info("Other PSS : " + memInfo.otherPss + "k");
            diagnosticLogger.info("");
            diagnosticLogger.info("Dalvik Private Dirty : " + memInfo.dalvikPrivateDirty + "k");
            diagnosticLogger.info("Native Private Dirty : " + memInfo.nativePrivateDirty + "k");
            diagnosticLogger.info("Other Private Dirty : " + memInfo.otherPrivateDirty + "k");
            diagnosticLogger.info("");
            diagnosticLogger.info("Dalvik Shared Dirty : " + memInfo.dalvikSharedDirty + "k");
            diagnosticLogger.info("Native Shared Dirty : " + memInfo.nativeSharedDirty + "k");
            diagnosticLogger.info("Other Shared Dirty : " + memInfo.otherSharedDirty + "k");

        } catch (Exception e) {
            diagnosticLogger.error("An error occurred while executing task: " + getClass(), e);
        }
    }
}
