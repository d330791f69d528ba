package com.amazon.spdy.core.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Utility class which adds safety checks to {@link InputStream#read} and {@link InputStream#read(byte[])}.  Callers should use this class to protect
 * themselves from buggy streams.
 */
public final class InputStreams {
    /**
     * Static helpers only; no instances.
     */
    private InputStreams() {
    }

    /**
     * Safely read from input stream.
     */
    public static int read(InputStream inputStream, byte[] buffer) throws IOException {
        // An empty buffer returns 0 without calling the stream at all.
        return buffer.length == 0 ? 0 : inputStream.read(buffer);
    }

    /**
     * Safely read from input stream.
     */
    public static int read(InputStream inputStream, byte[] buffer, int start, int length) throws IOException {
        // The same rule applies to a zero length, whatever start is.
        return length == 0 ? 0 : inputStream.read(buffer, start, length);
    }
}
