/*
 * Wraps a pointer to a native dialog object so Java code can cancel or confirm it. Native code
 * builds the wrapper through create and calls destroy to zero the pointer. After that, cancel and
 * both confirm overloads do nothing instead of calling native code with that pointer.
 */
package org.chromium.content.browser;

import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;

/** Native proxy class to access JavascriptDialog from Java. */
@JNINamespace("content")
public class ContentJavaScriptDialog {
    /**
     * Zero marks the wrapper as destroyed, which isDestroyed tests for.
     */
    private long mNativeJavascriptDialog;

    ContentJavaScriptDialog(long nativeJavaScriptDialog) {
        mNativeJavascriptDialog = nativeJavaScriptDialog;
    }

    @CalledByNative
    public void destroy() {
        mNativeJavascriptDialog = 0;
    }

    private boolean isDestroyed() {
        return mNativeJavascriptDialog == 0;
    }

    public void cancel() {
        if (!isDestroyed()) nativeJsDialogCancel(mNativeJavascriptDialog);
    }

    public void confirm() {
        if (!isDestroyed()) nativeJsDialogConfirm(mNativeJavascriptDialog);
    }

    public void confirm(String result) {
        // Prompt variant that passes the entered text to native code along with the pointer.
        if (!isDestroyed()) nativeJsPromptConfirm(mNativeJavascriptDialog, result);
    }

    @CalledByNative
    public static ContentJavaScriptDialog create(long nativeJavaScriptDialog) {
        return new ContentJavaScriptDialog(nativeJavaScriptDialog);
    }

    private native void nativeJsDialogCancel(long nativeJavascriptDialog);

    private native void nativeJsDialogConfirm(long nativeJavascriptDialog);

    private native void nativeJsPromptConfirm(long nativeJavascriptDialog, String result);
}
