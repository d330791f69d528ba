package com.torvolor.android.webkit;

import com.amazon.webruntime.JNIBinderErrorListener;
import com.amazon.webruntime.LibraryMismatchException;

/**
 * Collects the failures of calls to the web runtime from every view and hands them to the one
 * listener the application sets.
 */
public class BinderErrorHandler implements JNIBinderErrorListener {
    /** Hears that the runtime failed a call, runs an older API, or died. */
    public interface BinderErrorListener {
        void onBinderError(Exception exception);

        void onLibraryMismatch(int localVersion, int remoteVersion);

        void onBinderDeath();
    }

    private static final BinderErrorHandler INSTANCE = new BinderErrorHandler();

    private volatile BinderErrorListener mListener;

    private BinderErrorHandler() {
    }

    public static BinderErrorHandler getInstance() {
        return INSTANCE;
    }

    /** The last listener set is the one told; null tells nobody. */
    public void setBinderErrorListener(BinderErrorListener listener) {
        mListener = listener;
    }

    @Override
    public void onBinderCallError(Exception exception) {
        BinderErrorListener listener = mListener;
        if (listener != null) {
            listener.onBinderError(exception);
        }
    }

    @Override
    public void onLibraryVerisonMismatch(LibraryMismatchException exception) {
        BinderErrorListener listener = mListener;
        if (listener != null) {
            listener.onLibraryMismatch(exception.getLocalVersion(), exception.getRemoteVersion());
        }
    }

    /** The runtime's process has gone. */
    public void onBinderDeath() {
        BinderErrorListener listener = mListener;
        if (listener != null) {
            listener.onBinderDeath();
        }
    }
}
