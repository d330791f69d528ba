/*
 * Stand-in for the device image cache service (SICS): a working in-process replacement that keeps
 * decoded images of files, scaled to the cache's size, while they are wanted.
 */
package com.amazon.sics;

import android.graphics.drawable.Drawable;

/**
 * The image of one file: Available while it is decoded, Downloaded while only the file is there.
 */
public interface ISicsImage {
    Drawable getDrawable();

    SicsImageState getImageState(SicsOperationProgress progress);

    void requestImageState(SicsImageState state) throws SicsException;

    void registerObserver(ISicsObserver observer);

    void deregisterObserver(ISicsObserver observer);
}
