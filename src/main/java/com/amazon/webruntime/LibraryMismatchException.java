package com.amazon.webruntime;

/**
 * Exception thrown if the local version of the WebRuntime does not match the remote version.
 */
public class LibraryMismatchException extends Exception {
    private static final long serialVersionUID = -7403660283202441L;

    private final int mRemoteVersion;
    private final int mLocalVersion;

    /**
     * Versions are stored unchecked; the remote version comes before the local one in the
     * arguments.
     */
    public LibraryMismatchException(String message, int remoteVersion, int localVersion) {
        super(message);
        mRemoteVersion = remoteVersion;
        mLocalVersion = localVersion;
    }

    public int getRemoteVersion() {
        return mRemoteVersion;
    }

    public int getLocalVersion() {
        return mLocalVersion;
    }
}
