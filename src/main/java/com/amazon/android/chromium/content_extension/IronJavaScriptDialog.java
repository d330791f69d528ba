/*
 * Relays the user's answer to a JavaScript dialog back to its native counterpart. Native code
 * creates the object with its own address and later calls destroy to clear that address. After
 * that, cancel and both confirm methods do nothing.
 */
package com.amazon.android.chromium.content_extension;

import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;

@JNINamespace("iron")
/**
 * A helper class for communicating with native js dialogs.  This allows for dialogs being sent
 * from JavaScript to be relayed back.
 */
public class IronJavaScriptDialog {
  private long mNativeJavascriptDialog;

  IronJavaScriptDialog(long nativeJavaScriptDialog) {
    mNativeJavascriptDialog = nativeJavaScriptDialog;
  }

  /**
   * Native code calls this when its dialog goes away, so later answers are not sent to an object
   * that no longer exists.
   */
  @CalledByNative
  public void destroy() {
    mNativeJavascriptDialog = 0;
  }

  private boolean isDestroyed() {
    return mNativeJavascriptDialog == 0;
  }

  public void cancel() {
    if (!isDestroyed()) {
      nativeJsDialogCancel(mNativeJavascriptDialog);
    }
  }

  public void confirm() {
    if (!isDestroyed()) {
      nativeJsDialogConfirm(mNativeJavascriptDialog);
    }
  }

  /**
   * This overload is for prompts: it sends the text the user entered. The overload without
   * arguments confirms without sending any text.
   */
  public void confirm(String result) {
    if (!isDestroyed()) {
      nativeJsPromptConfirm(mNativeJavascriptDialog, result);
    }
  }

  @CalledByNative
  public static IronJavaScriptDialog create(long nativeJavaScriptDialog) {
    return new IronJavaScriptDialog(nativeJavaScriptDialog);
  }

  private native void nativeJsDialogCancel(long nativeJavaScriptDialog);
  private native void nativeJsDialogConfirm(long nativeJavaScriptDialog);
  private native void nativeJsPromptConfirm(
      long nativeJavaScriptDialog, String result);
}
