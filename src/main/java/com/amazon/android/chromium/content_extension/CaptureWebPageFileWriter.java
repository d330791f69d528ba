package com.amazon.android.chromium.content_extension;

import android.graphics.Rect;
import android.util.Log;

import java.io.File;
import java.util.Vector;

import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;

/**
 * A class to write the image content captured from the web page into files in the disk.
 * Provide callback from native to UI thread on whether writing the disk succeeds or not.
 */
@JNINamespace("iron")
public class CaptureWebPageFileWriter {
    /**
     * A callback description which embedders can implement to get async notifications from native
     * components on whether writing content slices into disk succeeded.
     */
    public interface CaptureWebPageFileWriterCallback {
        /**
         * Called when a content slice has been written into disk successfully.
         * @param taskId The task ID of the content re-rendering task.
         * @param contentOffset The offset of the content captured from the web page.
         */
        void onSliceWrittenToDisk(int taskId, Rect contentOffset);

        /**
         * Called when writing content slices into disk fails.
         * @param taskId The task ID of the content re-rendering task.
         * @param errorMessage The failure reason.
         */
        void OnSliceWritingToDiskFailed(int taskId, String errorMessage);

        /**
         * Called when all slices of a content have been written into disk successfully.
         * @param taskId The task ID of the content re-rendering task.
         */
        void OnAllSlicesWrittenToDisk(int taskId);
    }

    private final String TAG = CaptureWebPageFileWriter.class.getSimpleName();

    /**
     * A null or empty prefix makes generateFileName return null, so every write is reported as
     * failed.
     */
    private String fileNamePrefix;
    private String fileNameDelimiter = "_";
    private long nativeFileWriterHandler;
    private CaptureWebPageFileWriterCallback callback;

    // Height of the content in pixels not yet confirmed written, first set by setContentHeight().
    private int remainingPixels;

    /**
     * Names recorded as native confirms each slice write. They are used to delete those files on
     * cancel, on failure or on native teardown.
     */
    private Vector<String> slicesFileNames = new Vector<>();

    /**
     * Once set, it is never cleared. Failures stop being reported, and each slice confirmed
     * afterwards is deleted instead of reported.
     */
    private boolean shouldCancelAllTasks;

    // Whether writing image's pixel info to disk failed or not.
    private boolean writingToDiskFailed;

    /**
     * Create a object responsible to write content image slices into disk.
     * @param filePrefix The common file name prefix for all slices written into disk.
     * @param callback The callback methods when writing disk succeeds or fails.
     * @param nativeWebContents The handle to native WebContents.
     */
    public CaptureWebPageFileWriter(
            String filePrefix, CaptureWebPageFileWriterCallback callback, long nativeWebContents) {
        fileNamePrefix = filePrefix;
        this.callback = callback;
        nativeFileWriterHandler = nativeInit(nativeWebContents);
    }

    /**
     * Set the height of the content captured from the web page.
     * @param contentHeightInPx Height of the content in pixels.
     */
    public void setContentHeight(int contentHeightInPx) {
        remainingPixels = contentHeightInPx;
    }

    /**
     * Write the given content slice to disk. The result is returned through the callback.
     * @param taskId The task id of the re-rendering task.
     * @param contentOffset The rectangle of the region captured from web page.
     * @param sliceBuffer Pointer to the native buffer holding the slice's content.
     * @param sliceSizeInBytes Size of the slice in bytes.
     */
    public void writeToDisk(
            int taskId, Rect contentOffset, long sliceBuffer, int sliceSizeInBytes) {
        // After the first failure, every later write is dropped silently, because
        // writingToDiskFailed is never reset.
        if (writingToDiskFailed) return;

        String sliceFileName = generateFileName(contentOffset);

        // A handle of 0 means onNativeDestroyed already ran. A null name, from a null rect or an
        // empty prefix, is reported with the same message.
        if (nativeFileWriterHandler == 0 || sliceFileName == null) {
            if (!shouldCancelAllTasks) {
                OnSliceWritingToDiskFailed(taskId, "Web Contents destroyed");
            }
            return;
        }

        // The result arrives later, through onSliceWrittenToDisk or OnSliceWritingToDiskFailed.
        nativeWriteSliceIntoFile(nativeFileWriterHandler, taskId, sliceFileName, contentOffset.left,
                contentOffset.top, contentOffset.width(), contentOffset.height(), sliceBuffer,
                sliceSizeInBytes);
    }

    /**
     * Delete all slices on disk.
     */
    public void deleteAllSlicesOnDisk() {
        // One thread per file keeps disk I/O off the caller's thread. The list is not cleared
        // here, so a repeat call tries the same files again.
        for (final String fileName : slicesFileNames) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File file = new File(fileName);
                        boolean result = file.delete();
                        // File.delete reports failure by returning false, for example when the
                        // file is already gone.
                        if (!result) {
                            Log.e(TAG, "Failed to delete the file - " + fileName);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Failed to delete the file - " + fileName, e);
                    }
                }
            })
                    .start();
        }
    }

    /**
     * Cancel current control and delete all content slices. New rendering requests will be
     * ignored after this call.
     */
    public void cancelAllTasks() {
        shouldCancelAllTasks = true;

        deleteAllSlicesOnDisk();
    }

    /**
     * The name must equal the one built when native confirms the write. Example: prefix "/tmp/p"
     * with left 0, top 100, width 800, height 600 gives "/tmp/p_0_100_800_600.jpg".
     */
    private String generateFileName(Rect contentOffset) {
        if (contentOffset == null || fileNamePrefix == null || fileNamePrefix.isEmpty()) {
            return null;
        }

        return fileNamePrefix + fileNameDelimiter + contentOffset.left + fileNameDelimiter
                + contentOffset.top + fileNameDelimiter + contentOffset.width() + fileNameDelimiter
                + contentOffset.height() + ".jpg";
    }

    // Get called by native side when writing content slice into disk succeeds.
    @CalledByNative
    private void onSliceWrittenToDisk(
            int taskId, int left, int top, int slotWidth, int slotHeight) {
        // Rect takes right and bottom, not width and height. For example, left 0, top 100, width
        // 800, height 600 becomes Rect(0, 100, 800, 700).
        Rect contentOffset = new Rect(left, top, left + slotWidth, top + slotHeight);

        String sliceFileName = generateFileName(contentOffset);
        if (sliceFileName == null) {
            Log.e(TAG, "Failed to generate a file name for taskId - " + taskId);
            return;
        }

        // Recorded before the cancel check, so a slice that finishes after cancelAllTasks is still
        // deleted.
        slicesFileNames.add(sliceFileName);

        if (shouldCancelAllTasks) {
            deleteAllSlicesOnDisk();
            return;
        }

        if (callback == null) {
            Log.e(TAG, "Cannot return callbacks as the callback object is null");
            return;
        }

        callback.onSliceWrittenToDisk(taskId, contentOffset);

        remainingPixels -= slotHeight;
        if (remainingPixels > 0) return;

        callback.OnAllSlicesWrittenToDisk(taskId);

        // After clearing, these files are no longer deleted by a later cancel, failure or
        // teardown.
        slicesFileNames.clear();
    }

    // Get called by native side when writing a piece of image to disk fails.
    @CalledByNative
    private void OnSliceWritingToDiskFailed(int taskId, String errorMessage) {
        // Writing to disk fail, delete all files created before and stop proceeding further.
        deleteAllSlicesOnDisk();

        // Set after deletion starts, so every later writeToDisk call returns immediately.
        writingToDiskFailed = true;

        // Failures are not reported once all tasks were cancelled.
        if (shouldCancelAllTasks || callback == null) return;

        callback.OnSliceWritingToDiskFailed(taskId, errorMessage);
    }

    // Get called when native CaptureWebPageFileWriter is about to get destroyed.
    @CalledByNative
    private void onNativeDestroyed(long nativeCaptureWebPageFileWriter) {
        // Checked only when assertions are enabled.
        assert nativeFileWriterHandler == nativeCaptureWebPageFileWriter;
        deleteAllSlicesOnDisk();
        // With the handle zeroed, later writeToDisk calls report failure instead of calling into
        // the native writer.
        nativeFileWriterHandler = 0;
    }

    private native long nativeInit(long nativeWebContents);
    private native void nativeWriteSliceIntoFile(long nativeFileWriterHandler, int taskId,
            String filePath, int left, int top, int slotWidth, int slotHeight, long sliceBuffer,
            int sliceSize);
}
