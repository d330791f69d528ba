package com.amazon.coral.metrics;

import java.io.Writer;

/**
 * A Writer that discards what is written to it.
 */
class NullWriter extends Writer {

    @Override
    public void write(final char[] buffer, final int offset, final int length) {
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
