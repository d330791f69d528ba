package com.amazon.spdy.core.util;

/**
 * Thrown when a header block or data block cannot be compressed or uncompressed.
 */
public class CompressionException extends Exception {

    public CompressionException(String message, Throwable cause) {
        super(message, cause);
    }
}
