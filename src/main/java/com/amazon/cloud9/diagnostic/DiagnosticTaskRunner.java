/*
 * Runs a fixed or supplied list of diagnostic tasks one after another, on whatever thread calls
 * run. Each task gets the shared logger and the suite future, so long tasks can check whether the
 * suite was cancelled. After each task the listener gets the count of finished tasks; once all
 * finish, the future succeeds. Cancelling the future stops the loop before the next task and the
 * future is then not marked successful.
 */
package com.amazon.cloud9.diagnostic;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.concurrency.AsyncFutureTask;

import java.util.Collection;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiagnosticTaskRunner implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(DiagnosticTaskRunner.class);
    private static final String[] DIAGNOSTIC_URLS = {
            "http://www.amazon.com",
            "http://www.bing.com",
            "http://www.google.com"
    };

    /**
     * Receives the 1-based number of tasks finished so far, including tasks that threw.
     */
    public interface TaskListener { void onTaskComplete(int numTasksComplete); }
    private final TaskListener taskListener;
    /**
     * Doubles as the cancellation signal for run and for the tasks, and as the completion signal
     * for callers.
     */
    private final AsyncFutureTask<Void> taskSuiteCompleteFuture = new AsyncFutureTask<Void>(log);
    private final DiagnosticTaskLogger diagnosticLog;

    private Collection<DiagnosticTask> tasks = new LinkedList<DiagnosticTask>();

    /**
     * Builds the default suite: eight device and network checks, then two page loads per URL, one
     * off-cloud and one on-cloud without SSL, giving 8 + 3 × 2 = 14 tasks.
     */
    public DiagnosticTaskRunner(final Activity activity, final TaskListener taskListener, final DiagnosticTaskLogger diagnosticLog) {
        this.taskListener = taskListener;
        this.diagnosticLog = diagnosticLog;
        tasks.add(new VersionDiagnosticTask(activity));
        tasks.add(new BatteryStatusDiagnosticTask(activity));
        tasks.add(new WifiStatusDiagnosticTask(activity));
        tasks.add(new DiskUsageDiagnosticTask(activity));
        tasks.add(new MemoryStatusDiagnosticTask(activity));
        tasks.add(new DnsLookupDiagnosticTask());
        tasks.add(new RunningAppsDiagnosticTask(activity));
        tasks.add(new PreferencesDiagnosticTask(PreferenceManager.getDefaultSharedPreferences(activity)));

        for (final String url : DIAGNOSTIC_URLS) {
            tasks.add(new LoadWebpageDiagnosticTask(
                    activity,
                    WebViewSettings.getInstance(),
                    LoadWebpageDiagnosticTask.CloudStatus.OffCloud,
                    url));
            tasks.add(new LoadWebpageDiagnosticTask(
                    activity,
                    WebViewSettings.getInstance(),
                    LoadWebpageDiagnosticTask.CloudStatus.OnCloudNoSSL,
                    url));
        }

    }

    /**
     * Runs exactly the given tasks, in their iteration order.
     */
    public DiagnosticTaskRunner(final TaskListener taskListener,
                                final DiagnosticTaskLogger diagnosticLog,
                                final Collection<DiagnosticTask> tasks) {
        this.taskListener = taskListener;
        this.diagnosticLog = diagnosticLog;
        this.tasks = tasks;
    }

    public int getTasksCount() {
        return tasks.size();
    }

    @Override
    public void run() {
        int currentTaskNumber = 1;
        for (final DiagnosticTask task : tasks) {
            // Checked only between tasks; a task that is running finishes unless it checks the
            // future itself.
            if (taskSuiteCompleteFuture.isCanceled()) {
                return;
            }

            try {
                diagnosticLog.info("\n====================================================================");
                diagnosticLog.info("Running task: " + task.getClass());
                task.execute(diagnosticLog, taskSuiteCompleteFuture);
                diagnosticLog.info("Finished executing task: " + task.getClass());
            } catch (final Exception e) {
                diagnosticLog.error("An error occured while executing task: " + task.getClass(), e);
            }

            taskListener.onTaskComplete(currentTaskNumber);
            currentTaskNumber++;
        }

        diagnosticLog.info("Completed all tasks");
        // Reached only when no cancellation was seen before any task.
        taskSuiteCompleteFuture.succeed(null);
    }

    public AsyncFuture<Void> getTaskSuiteCompleteFuture() {
        return taskSuiteCompleteFuture;
    }
}
