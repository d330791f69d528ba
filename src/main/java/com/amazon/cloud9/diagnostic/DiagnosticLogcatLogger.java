/*
 * Forwards every diagnostic log line, with any exception, to a single slf4j logger that has a
 * fixed name.
 */
package com.amazon.cloud9.diagnostic;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiagnosticLogcatLogger implements DiagnosticTaskLogger {
    private static final Logger diagnosticLog = LoggerFactory.getLogger("SilkDiagnosticTest");

    @Override
    public void info(final String s) {
        diagnosticLog.info(s);
    }

    @Override
    public void error(final String s, final Exception e) {
        diagnosticLog.error(s, e);
    }

    @Override
    public void error(final String s) {
        diagnosticLog.error(s);
    }
}
