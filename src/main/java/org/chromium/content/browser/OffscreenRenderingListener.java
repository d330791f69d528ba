/*
 * Callbacks, called from native code, that report an offscreen rendering run: its start, each
 * finished rectangle, then completion, cancellation or failure.
 */
package org.chromium.content.browser;

import android.graphics.Rect;

import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;

@JNINamespace("content")
public interface OffscreenRenderingListener {
    /**
     * Only this start callback has no int tag; every later one carries one.
     */
    @CalledByNative
    public void onOffscreenRenderingStarted(int scaledWidth, Rect renderingRect);

    @CalledByNative
    public void onOffscreenRenderingRectComplete(int tag, Rect rect, long pixels, int status);

    @CalledByNative
    public void onOffscreenRenderingComplete(int tag);

    @CalledByNative
    public void onOffscreenRenderingCancelled(int tag);

    @CalledByNative
    public void onOffscreenRenderingFailed(int tag, String errorMessage);
}
