/*
 * Collects diagnostic output as text, one line per call, which toString returns and clear empties.
 */
package com.amazon.cloud9.diagnostic;

import javax.annotation.Nonnull;

public class DiagnosticStringBuilderLogger implements DiagnosticTaskLogger {
    /**
     * Static, so every instance appends to and clears the same buffer.
     */
    private static final StringBuilder stringBuilder = new StringBuilder();
    private final String newline = System.getProperty("line.separator");

    @Override
    public void info(final String s) {
        appendLine(s);
    }

    @Override
    public void error(final String s, final Exception e) {
        // Only the message is kept; the exception does not appear in the text.
        appendLine(s);
    }

    @Override
    public void error(final String s) {
        appendLine(s);
    }

    private void appendLine(final String s) {
        stringBuilder.append(s).append(newline);
    }

    @Override
    @Nonnull
    public String toString() {
        return stringBuilder.toString();
    }

    public void clear() {
        stringBuilder.setLength(0);
    }
}
