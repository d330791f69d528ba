package com.amazon.android.chromium.content_extension;

import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;

/**
 * Class for accessing the IronPasswordManagerClient native code.
 */
@JNINamespace("iron")
public class IronPasswordManagerClient {
    /* pointer to native IronPasswordManagerClient */
    private long mNativeIronPasswordManagerClient;

    // Native methods of the IronPasswordManagerClient.
    private native long nativeInit(long nativeWebContents);
    private native void nativeSavePasswordNever(long nativeDelegate, int notificationId);
    private native void nativeSavePasswordRemember(long nativeDelegate, int notificationId);
    private native void nativeSavePasswordNotNow(long nativeDelegate, int notificationId);

    /**
     * Constructs the IronPasswordManagerClient and attaches it to
     * a native IronPasswordManagerClient.
     *
     * @param nativeWebContents The native WebContents
     */
    public IronPasswordManagerClient(long nativeWebContents) {
        // Native init returns the handle that every later call uses. It is reset to 0 when native
        // code reports destruction.
        mNativeIronPasswordManagerClient = nativeInit(nativeWebContents);
    }

    /*
     * Called when the native object is destroyed.
     */
    @CalledByNative
    private void onNativeDestroyed(long nativeDelegate) {
        // Native code must report destruction of the same object this instance was created with.
        assert mNativeIronPasswordManagerClient == nativeDelegate;
        mNativeIronPasswordManagerClient = 0;
    }

    /*
     * Callbacks for the answer to saving a password for the current form.
     */
    public final void savePasswordNever(int notificationId) {
        // Once native code has reported destruction, the handle is 0 and the answer is dropped
        // without any call.
        if (mNativeIronPasswordManagerClient != 0) {
            nativeSavePasswordNever(mNativeIronPasswordManagerClient, notificationId);
        }
    }

    public final void savePasswordRemember(int notificationId) {
        if (mNativeIronPasswordManagerClient != 0) {
            nativeSavePasswordRemember(mNativeIronPasswordManagerClient, notificationId);
        }
    }

    public final void savePasswordNotNow(int notificationId) {
        if (mNativeIronPasswordManagerClient != 0) {
            nativeSavePasswordNotNow(mNativeIronPasswordManagerClient, notificationId);
        }
    }

    /*
     * No dialog is shown here; the password is not saved for now.
     */
    @CalledByNative
    public void showSavePasswordDialog(int notificationId) {
        // Every save prompt is answered with not-now at once. Through this path a password is
        // neither stored nor refused permanently.
        savePasswordNotNow(notificationId);
    }
}
