package com.amazon.cloud9.diagnostic;

import com.amazon.cloud9.concurrency.AsyncFuture;

/**
 * One check in the diagnostic suite. The runner calls execute on its own thread, in list order. A
 * thrown exception is logged by the runner, and the suite continues.
 */
public interface DiagnosticTask {
    /**
     * Runs a diagnostic task and logs the result using the provided {@link DiagnosticTaskLogger}. The
     * {@link AsyncFuture} is provided so that long-running {@link DiagnosticTask}s can listen for when
     * the user has cancelled the task. Tasks can throw an exception if they encounter a fatal or
     * terminal error, otherwise it is assumed that they complete normally.
     * @throws Exception If an error happened during task execution
     */
    void execute(DiagnosticTaskLogger diagnosticLogger, AsyncFuture<Void> onTaskSuiteCompleteFuture) throws Exception;
}
