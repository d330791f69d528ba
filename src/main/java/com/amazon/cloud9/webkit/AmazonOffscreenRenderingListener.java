package com.amazon.cloud9.webkit;

import android.graphics.Rect;

/**
 * Listener for callbacks from offscreen rendering.
 */
public interface AmazonOffscreenRenderingListener {

    /**
     * The offscreen rendering completed successfully.
     * @param id The numeric id of the render request.
     */
    public void onOffscreenRenderingComplete(int id);

    /**
     * Returns the numerical results of the offscreen rendering in blank chunks.
     * Each of these calls will be prior to the onOffscreenRenderingComplete call.
     *
     * @param id The numeric id of the render request.
     * @param rect The rect containing the image data.
     * @param pixelsAddress The address of the bitmap buffer.  When you use this address via JNI,
     *                      be sure to set jboolean isCopy is false to prevent memory corruption.
     * @param scale The scale value of the original screenshot request.
     */
    public void onOffscreenRenderingRectComplete(final int id, final Rect rect, final long pixelsAddress, final int scale);

    /**
     * Called before a chunk is rendered.  You may release the synchronization of the bitmap.
     *
     * @param id The numeric id of the render request.
     * @param rect The rect containing the image data.
     */
    public void onOffscreenRenderingStarted(final int id, final Rect rect);

    /**
     * The offscreen rendering was cancelled successfully.
     * @param id The numeric id of the render request.
     */
    public void onOffscreenRenderingCancelled(int id);

    /**
     * The offscreen rendering failed.
     * @param id The numeric id of the render request.
     * @param message The failure message.
     */
    public void onOffscreenRenderingFailed(int id, String message);

}
