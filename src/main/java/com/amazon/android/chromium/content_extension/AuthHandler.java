/*
 * Wraps a native handle so a pending authentication prompt can be finished from Java. Native code
 * builds the instance through create, and proceed or cancel hands the credentials, or the refusal,
 * back to native code along with that handle.
 */
package com.amazon.android.chromium.content_extension;

import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;

/**
 * Handler to proceed / cancel authentication flow.
 */
@JNINamespace("iron")
public class AuthHandler {
    /**
     * Set once in the constructor and never changed here, so every call passes the same handle.
     */
    private long mNativeAuthHandler;

    public void proceed(String username, String password) {
        nativeProceed(mNativeAuthHandler, username, password);
    }

    public void cancel() {
        nativeCancel(mNativeAuthHandler);
    }

    @CalledByNative
    public static AuthHandler create(long nativeAuthHandler) {
        return new AuthHandler(nativeAuthHandler);
    }

    private AuthHandler(long nativeAuthHandler) {
        mNativeAuthHandler = nativeAuthHandler;
    }

    private native void nativeProceed(long nativeAuthHandler,
                                      String username,
                                      String password);

    private native void nativeCancel(long nativeAuthHandler);
}
