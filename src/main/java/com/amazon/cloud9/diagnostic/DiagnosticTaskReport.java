package com.amazon.cloud9.diagnostic;

import java.io.File;

/**
 * {@link DiagnosticTaskReport} is intended to track the results of a single diagnostic task,
 * and maintains the distinction between the logs produced by diagnostic-suite and the logs
 * produced by the diagnostic tasks.
 *
 */
public interface DiagnosticTaskReport {
    /**
     * A task writes its log lines and attaches its files through these methods, kept apart from
     * the suite's own logs.
     */
    void appendToLog(String log);
    void appendToLog(String log, Exception e);
    void addFile(File file);
}
