/*
 * Loads the slice next to the visible range without blocking the UI thread. doInBackground records
 * the given slice top and fetches either the slice above the top one or the one below the bottom
 * one, depending on the scroll direction. onPostExecute runs on the UI thread and hands the bitmap
 * to the view as its cached slice, noting whether it is the upper one.
 */
package com.amazon.cloud9.localscreenshot;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import javax.annotation.CheckForNull;

/**
 * An async task called when a slice is loading.
 */

class SlicePrefetchTask extends AsyncTask<Integer, Void, Bitmap> {

    private final WeakReference<ScreenshotView> screenshotViewReference;
    private final boolean isScrollingUp;

    public SlicePrefetchTask(ScreenshotView screenshotView, boolean inIsScrollingUp) {
        screenshotViewReference = new WeakReference<ScreenshotView>(screenshotView);
        isScrollingUp = inIsScrollingUp;
    }

    //the index of the slice top is passed into this method
    @CheckForNull
    @Override
    protected Bitmap doInBackground(Integer... params) {
        ScreenshotView screenshotView = screenshotViewReference.get();

        Bitmap slice = null;

        if (screenshotView != null && screenshotView.getScreenshot() != null) {
            // The cached top is recorded before the fetch, even if no slice is found.
            screenshotView.setCachedSliceTop(params[0]);
            if (isScrollingUp) {
                // For example, a top slice id of 4 fetches slice 3, and a bottom id of 4 fetches
                // slice 5.
                int index = screenshotView.getTopSliceId() - 1;
                slice = screenshotView.getScreenshot().getSlice(index);
            } else {
                int index = screenshotView.getBottomSliceId() + 1;
                slice = screenshotView.getScreenshot().getSlice(index);
            }
        }

        return slice;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        ScreenshotView screenshotView = screenshotViewReference.get();

        // A null result, from a view that is gone or a missing slice, leaves the view's cache
        // unchanged.
        if (screenshotView == null || result == null) {
            return;
        }

        screenshotView.setCachedSlice(result);
        screenshotView.setUpperCachedSlice(isScrollingUp);
    }
}
