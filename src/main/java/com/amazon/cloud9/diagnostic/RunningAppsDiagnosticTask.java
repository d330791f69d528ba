/*
 * Asks the ActivityManager system service for the running application processes and logs one line
 * for each, with its name, pid and uid. Any exception is logged and not rethrown, so the task ends
 * quietly. This includes a null service or a null process list.
 */
package com.amazon.cloud9.diagnostic;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import com.amazon.cloud9.concurrency.AsyncFuture;

import java.util.Iterator;
import java.util.List;

/**
 * Lists running processes.
 *
 */
public class RunningAppsDiagnosticTask implements DiagnosticTask {

    /** Activity for the diagnostic. */
    private final Activity activity;

    /**
     * Creates a running apps diagnostic task for the given activity.
     *
     * @param activity Activity for the task. Must not be {@code null}.
     */
    public RunningAppsDiagnosticTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(DiagnosticTaskLogger diagnosticLogger, AsyncFuture<Void> onTaskSuiteCompleteFuture) throws Exception {
        try {
            ActivityManager act = (ActivityManager) this.activity.
                getSystemService(Context.ACTIVITY_SERVICE);
            // If this returns null, the iterator() call below throws and the catch block logs it.
            List<RunningAppProcessInfo> RunningApps = act.getRunningAppProcesses();
            for (Iterator<RunningAppProcessInfo> iterator = RunningApps.iterator(); iterator.hasNext();){
                RunningAppProcessInfo nextProcess = iterator.next();
                // For example, a process named "com.example" with pid 1234 and uid 10050 is logged
                // as "com.example pid=1234 uid=10050".
                diagnosticLogger.info(nextProcess.processName + " pid=" + nextProcess.pid + " uid=" + nextProcess.uid);
            }
        } catch (Exception e) {
            diagnosticLogger.error("An error occurred while executing task: "
                + getClass(), e);
        }
    }

}
