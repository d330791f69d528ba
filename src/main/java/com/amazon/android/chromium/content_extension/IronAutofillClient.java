package com.amazon.android.chromium.content_extension;

import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;

/**
 * A helper class with form data save and discard signals using JNI.
 */
@JNINamespace("iron")
public class IronAutofillClient {
    /**
     * Set once from nativeInit and never changed.
     */
    private final long mNativeIronAutofillClient;

    public IronAutofillClient(long nativeContents) {
        this.mNativeIronAutofillClient = nativeInit(nativeContents);
    }

    // Call from the native, callback to show the dialog
    @CalledByNative
    public void showSaveFormDialog(int id) {
        // No dialog is shown; the form data is always remembered.
        saveFormDataRemember(id);
    }

    // Call into the native, saving the Autofill tokens
    public final void saveFormDataRemember(int id) {
        // Final, so subclasses cannot change what is sent to native.
        nativeSaveFormDataRemember(mNativeIronAutofillClient, id);
    }

    public final void saveFormDataNotNow(int id) {
        // Sends the "not now" choice for form id to native. Nothing in this class calls it.
        nativeSaveFormDataNotNow(mNativeIronAutofillClient, id);
    }

    private native long nativeInit(long webContentsPointer);
    private native void nativeSaveFormDataNotNow(long nativeIronAutofillClient, int id);
    private native void nativeSaveFormDataRemember(long nativeIronAutofillClient, int id);
}
