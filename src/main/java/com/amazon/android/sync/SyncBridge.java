/*
 * Declares static methods on both sides of the Java–native boundary: a native post entry point and
 * a Java post method that native code calls.
 */
package com.amazon.android.sync;

import com.amazonaws.services.securitytoken.model.Credentials;

import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;

/**
 * Java - C++ bridge class for SyncBridge.cc
 */
@JNINamespace("iron")
public class SyncBridge {

  public static String getAccessKeyId() {
    return new Credentials().withAccessKeyId("keyId").getAccessKeyId();
  }

  public static native boolean nativePost();

  /**
   * Returns its argument unchanged to the native caller.
   */
  @CalledByNative
  private static boolean post(boolean enable) {
    return enable;
  }
}
