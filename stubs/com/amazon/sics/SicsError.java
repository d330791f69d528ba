/*
 * Stand-in for the device image cache service (SICS): a working in-process replacement that keeps
 * decoded images of files, scaled to the cache's size, while they are wanted.
 */
package com.amazon.sics;

public class SicsError {

    public enum Type {
        OpenFileError
    }

    private final Type type;
    private final String description;

    public SicsError(final Type type, final String description) {
        this.type = type;
        this.description = description;
    }

    public Type getErrorType() {
        return type;
    }

    public String getDescription() {
        return description;
    }
}
