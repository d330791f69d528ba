/*
 * Stand-in for the device image cache service (SICS): a working in-process replacement that keeps
 * decoded images of files, scaled to the cache's size, while they are wanted.
 */
package com.amazon.sics;

public class SicsException extends Exception {
    public SicsException(final String message) {
        super(message);
    }
}
