/*
 * Receives diagnostic output as info or error lines.
 */
package com.amazon.cloud9.diagnostic;

public interface DiagnosticTaskLogger {
    void info(String s);
    void error(String s, Exception e);
    void error(String s);
}
