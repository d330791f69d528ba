/*
 * Stand-in for the device image cache service (SICS): a working in-process replacement that keeps
 * decoded images of files, scaled to the cache's size, while they are wanted.
 */
package com.amazon.sics;

public interface ISicsObserver {
    void onSicsReady();

    void onSicsImageChanged(ISicsImage image);

    void onSicsError(ISicsImage image, SicsError error);
}
