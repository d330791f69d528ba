/*
 * Runs a DiagnosticTaskRunner on a supplied Executor and, when the runner's task-suite future
 * completes, passes the text it logged to an upload step. By default the tasks log into the shared
 * stringBuilderLogger. On success that text has its IP values censored before upload, while
 * failure and cancellation are only logged locally. The constructor registers the completion
 * listener with the future before start hands the runner to the executor.
 */
package com.amazon.cloud9.diagnostic;

import android.app.Activity;

import com.amazon.cloud9.concurrency.AsyncFuture;
import com.google.common.annotations.VisibleForTesting;

import java.io.IOException;
import java.util.concurrent.Executor;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CrashDiagnosticsCollector {

    private static final Logger log = LoggerFactory.getLogger(CrashDiagnosticsCollector.class);

    private final DiagnosticStringBuilderLogger stringBuilderLogger = new DiagnosticStringBuilderLogger();
    private final DiagnosticTaskRunner runner;
    private final Executor executor;

    /**
     * Can be replaced through the constructor's listener argument. That replacement happens before
     * the listener is added to the future.
     */
    private AsyncFuture.AbstractListener<Void> onTaskSuiteCompleteListener = new AsyncFuture.AbstractListener<Void>() {
        @Override
        public void onSuccess(Void value) {
            super.onSuccess(value);
            try {
                // The collected text is sanitized before the upload call, so raw IP values are not
                // passed to it. An IOException from the upload is logged and not rethrown.
                if (uploadDeviceDiagnosticDataToS3(sanitizeData(stringBuilderLogger.toString()))) {
                    log.info("Diagnostic information uploaded to S3.");
                }
            } catch (IOException e) {
                log.error("Error uploading device diagnostic data to S3", e);
            }
        }

        @Override
        public void onFailure(Throwable exception) {
            super.onFailure(exception);
            log.error("An error occurred while executing the diagnostic tests!", exception);
        }

        @Override
        public void onCancellation() {
            super.onCancellation();
            log.info("Diagnostic tests were canceled!");
        }
    };

    private final DiagnosticTaskRunner.TaskListener onTaskCompleteListener = new DiagnosticTaskRunner.TaskListener() {
        @Override
        public void onTaskComplete(int numTasksComplete) {
            log.info("Marking task complete: " + numTasksComplete);
        }
    };

    @VisibleForTesting
    CrashDiagnosticsCollector(@Nonnull final Activity browserActivity,
             @Nonnull final Executor executor,
             @CheckForNull final AsyncFuture.AbstractListener<Void> listener,
             @CheckForNull final DiagnosticTaskRunner runner) {
        // Null listener or runner arguments fall back to the defaults. A supplied runner is used
        // as given and is not handed stringBuilderLogger.
        if (listener != null) {
            onTaskSuiteCompleteListener = listener;
        }

        if (runner == null) {
            this.runner = new DiagnosticTaskRunner(browserActivity, onTaskCompleteListener, stringBuilderLogger);
        } else {
            this.runner = runner;
        }
        this.executor = executor;
        this.runner.getTaskSuiteCompleteFuture().addListener(onTaskSuiteCompleteListener);
    }

    public void start() {
        executor.execute(runner);
    }

    /**
     * Builds a collector with the default listener and runner, then starts it. The tasks run on
     * whatever thread the executor uses, not on the caller's thread.
     */
    public static void run(@Nonnull Activity browserActivity, @Nonnull Executor executor) {
        new CrashDiagnosticsCollector(browserActivity, executor, null, null).start();
    }

    @Nonnull
    @VisibleForTesting
    String sanitizeData(final String data) {
        // Replaces each "IP: " value with "IP: CENSORED", keeping the newline that ends it.
        // A match needs a newline after the value.
        return data.replaceAll("(IP: )(.*?)(\n)", "IP: CENSORED$3");
    }

    @VisibleForTesting
    boolean uploadDeviceDiagnosticDataToS3(final String data) throws IOException {
        return true;
    }
}
