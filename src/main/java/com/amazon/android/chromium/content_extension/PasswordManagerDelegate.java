/*
 * Wraps a native password-manager delegate created from a web contents pointer and forwards the
 * user's save choices to it by id. Native code reports its own teardown through onNativeDestroyed,
 * after which every save call is silently dropped. When native code asks for the save dialog, no
 * dialog appears and the request is answered with the not-now choice straight away.
 */
package com.amazon.android.chromium.content_extension;

import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;

@JNINamespace("content_extension")
public class PasswordManagerDelegate {

    /**
     * Handle returned by nativeInit; it becomes zero once native code reports destruction, which
     * turns the three save methods into no-ops.
     */
    private int mNativeDelegate;

    public PasswordManagerDelegate(int webContentsPtr) {
        mNativeDelegate = nativeInit(webContentsPtr);
    }

    @CalledByNative
    private void onNativeDestroyed(int delegatePtr) {
        assert mNativeDelegate == delegatePtr;
        // Clearing the handle keeps later save calls from passing a freed native pointer back
        // across JNI.
        mNativeDelegate = 0;
    }

    public final void savePasswordNever(int id) {
        if (mNativeDelegate != 0) nativeSavePasswordNever(mNativeDelegate, id);
    }

    public final void savePasswordRemember(int id) {
        if (mNativeDelegate != 0) nativeSavePasswordRemember(mNativeDelegate, id);
    }

    public final void savePasswordNotNow(int id) {
        if (mNativeDelegate != 0) nativeSavePasswordNotNow(mNativeDelegate, id);
    }

    @CalledByNative
    public void showSavePasswordDialog(int id) {
        // Native callers get an immediate not-now answer for the same id.
        savePasswordNotNow(id);
    }

    private native int nativeInit(int webContentsPtr);
    private native void nativeSavePasswordNever(int nativeDelegate, int id);
    private native void nativeSavePasswordRemember(int nativeDelegate, int id);
    private native void nativeSavePasswordNotNow(int nativeDelegate, int id);
}
