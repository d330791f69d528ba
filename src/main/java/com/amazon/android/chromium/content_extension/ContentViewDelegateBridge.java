package com.amazon.android.chromium.content_extension;

import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;

/**
 * A helper class for communication with native handle for ContentViewDelegate, so that implementing
 * class of ContentViewDelegate can implement custom functions towards the renderer and native
 * contents via native handle.
 */
@JNINamespace("iron")
public class ContentViewDelegateBridge {
    /**
     * 0 means there is no native peer.
     */
    private long mNativeContentViewDelegateBridge;

    public ContentViewDelegateBridge() {
        mNativeContentViewDelegateBridge = 0;
    }

    /**
     * Every time a new WebContent is ready to use, the native handle should be initialized again.
     * @param webContentsPointer The pointer to the corresponding native objects (C++).
     */
    public void initNativeContents(long webContentsPointer) {
        // Delete the old one, in case if it's not cleaned up.
        if (mNativeContentViewDelegateBridge != 0) {
            nativeDestroy(mNativeContentViewDelegateBridge);
        }

        // The old peer is destroyed first, so switching to a new WebContents does not leave the
        // previous peer alive.
        mNativeContentViewDelegateBridge = nativeInitWebContents(webContentsPointer);
    }

    public void destroy() {
        nativeDestroy(mNativeContentViewDelegateBridge);
        mNativeContentViewDelegateBridge = 0;
    }

    // Native Contents callbacks
    @CalledByNative
    protected void onJsAlert(String url, String message, IronJavaScriptDialog dialog) {
    }

    /**
     * These default hooks do nothing. Subclasses override them and answer through the dialog's
     * confirm or cancel.
     */
    @CalledByNative
    protected void onJsConfirm(String url, String message, IronJavaScriptDialog dialog) {
    }

    @CalledByNative
    protected void onJsPrompt(
            String url, String message, String defaultValue, IronJavaScriptDialog dialog) {
    }

    @CalledByNative
    protected void onJsBeforeUnload(String url, String message, IronJavaScriptDialog dialog) {
    }

    private native void nativeDestroy(long nativeViewDelegateBridge);
    private native long nativeInitWebContents(long nativeWebContents);
}
