package com.amazon.android.webkit;

import android.graphics.Bitmap;

/**
 * Provides access to the picture after the offscreen rendering is complete.
 */
public interface AmazonPictureReadyListener {
    /**
     * Callback with the resulting picture from the offscreen rendering through drawContent.  This call should happen prior to onOffscreenRenderingComplete call.
     *
     * @param bitmap The bitmap resulting from the offscreen rendering.  It should have the dimensions you requested.
     */
    void onPictureReady(final Bitmap bitmap);
}
