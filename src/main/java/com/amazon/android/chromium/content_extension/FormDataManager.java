/*
 * Thin pass-through to native code that clears stored form data or reports whether any is stored;
 * no Java-side state is kept.
 */
package com.amazon.android.chromium.content_extension;

import org.chromium.base.JNINamespace;

/**
 * Iron form data manager
 */
@JNINamespace("iron")
public class FormDataManager {

    public void clearFormData() {
        nativeClearFormData();
    }

    public boolean hasFormData() {
        return nativeHasFormData();
    }

    private native void nativeClearFormData();
    private native boolean nativeHasFormData();
}
