package com.amazon.webruntime;

/**
 * Told when a call through JNIBinderExecutor to the web runtime fails.
 */
public interface JNIBinderErrorListener {
    /** The call failed, timed out or was interrupted. */
    void onBinderCallError(Exception exception);

    /** The runtime's API version is older than this client's. */
    void onLibraryVerisonMismatch(LibraryMismatchException exception);
}
