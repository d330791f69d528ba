/*
 * Stand-in for the device image cache service (SICS): a working in-process replacement that keeps
 * decoded images of files, scaled to the cache's size, while they are wanted.
 */
package com.amazon.sics;

/**
 * A file and the time it was last modified.
 */
public interface IFileIdentifier {
    String getPath();

    long getLastModified();
}
