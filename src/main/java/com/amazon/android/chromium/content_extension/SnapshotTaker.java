/*
 * Captures a region of a web contents as a Bitmap through a native snapshot object created in the
 * constructor. Results come back asynchronously when native calls the static onSnapshotReady with
 * the same callback that was passed to captureSnapshot. Once native reports its object destroyed,
 * the pointer is zeroed and further captures throw.
 */
package com.amazon.android.chromium.content_extension;

import android.graphics.Bitmap;
import android.graphics.Rect;

import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;

@JNINamespace("iron")
public class SnapshotTaker {
    private long mNativeSnapshotTaker;

    public interface SnapshotReadyCallback {
        public void onSnapshotReady(Bitmap bitmap);
    }

    public SnapshotTaker(long webContents) {
        mNativeSnapshotTaker = nativeInit(webContents);
    }

    @CalledByNative
    private void onNativeDestroyed(long nativeSnapshotTaker) {
        assert mNativeSnapshotTaker == nativeSnapshotTaker;
        mNativeSnapshotTaker = 0;
    }

    public void captureSnapshot(Rect bounds, int desiredWidth, int desiredHeight,
                                SnapshotReadyCallback callback) {
        // Rejects negative origins and empty sizes before touching native; Rect(10, 20, 110, 70)
        // is sent as x 10, y 20, w 100, h 50.
        if (bounds.left < 0 || bounds.top < 0 || bounds.width() <= 0
                || bounds.height() <= 0 || desiredWidth <= 0 || desiredHeight <= 0) {
            throw new IllegalArgumentException("Invalid parameter values");
        }

        if (callback == null) {
            throw new IllegalArgumentException("Invalid callback");
        }

        if (mNativeSnapshotTaker == 0) {
            throw new IllegalStateException("Already destroyed");
        }

        nativeCaptureSnapshot(mNativeSnapshotTaker, bounds.left, bounds.top, bounds.width(),
                              bounds.height(), desiredWidth, desiredHeight, callback);
    }

    /**
     * Static because the callback itself carries the target; a null callback is ignored.
     */
    @CalledByNative
    private static void onSnapshotReady(SnapshotReadyCallback callback, Bitmap bitmap) {
        if (callback != null) {
            callback.onSnapshotReady(bitmap);
        }
    }

    private native long nativeInit(long webContents);
    private native void nativeCaptureSnapshot(long nativeSnapshotTaker,
            int x, int y, int w, int h, int desiredWidth, int desiredHeight,
            SnapshotReadyCallback callback);
}
