package com.amazon.android.chromium.content_extension;

import java.util.List;

import org.chromium.base.JNINamespace;

/**
 * Content startup flag from Iron. Handles passing in Iron specific command-line flags.
 */
@JNINamespace("iron")
public class ContentStartupFlags {

    /**
     * Returns the content command-line flags built by the native side from the passed in
     * arguments.
     */
    public static native String[] nativeCustomContentCommandLineFlags(
            List<String> args, boolean isPublicVersion, boolean isSustainable);
}
