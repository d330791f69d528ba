package com.amazon.android.webkit;

import android.graphics.Rect;

/**
 * The AmazonCaptureWebPageListener interface is used when capturing the
 * entire web page. A capture operation is made up of one or more slices,
 * each of which is handed to the listener individually.
 */
public interface AmazonCaptureWebPageListener {

    /**
     * Marks the start of a capture.
     *
     * @param captureType
     *            the type of the capture
     */

    void onCaptureWebPageStarted(int captureType);

    /**
     * Called as a full page capture proceeds. Each slice represents a
     * section of the full page.
     *
     * @param captureType
     *            the type of the capture
     * @param slice
     *            the slice of the document to be captured, in full scale
     */
    void onCaptureWebPageSliceComplete(int captureType, Rect slice);

    /**
     * Called when the capture has completed.
     *
     * @param captureType
     *            the type of the capture
     */
    void onCaptureWebPageComplete(int captureType);

    /**
     * Called when the capture has failed.
     *
     * @param error
     *            the message associated with the error condition
     */
    void onCaptureWebPageFailed(int captureType, String error);

    /**
     * Called when the capture has been cancelled.
     */

    void onCaptureWebPageCancelled(int captureType);

}
