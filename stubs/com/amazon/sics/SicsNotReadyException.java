/*
 * Stand-in for the device image cache service (SICS): a working in-process replacement that keeps
 * decoded images of files, scaled to the cache's size, while they are wanted.
 */
package com.amazon.sics;

public class SicsNotReadyException extends SicsException {
    public SicsNotReadyException(final String message) {
        super(message);
    }
}
