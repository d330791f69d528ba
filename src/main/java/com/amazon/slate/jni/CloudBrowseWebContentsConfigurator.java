/*
 * Static wrappers pass a web contents object to native code, either to attach a native observer to
 * it or to ask whether its page load is CloudBrowse.
 */
package com.amazon.slate.jni;

import org.chromium.base.annotations.JNINamespace;

/**
 * Class that interfaces with CloudBrowse-specific code located in native.
 */
@JNINamespace
public class CloudBrowseWebContentsConfigurator {
    /**
     * The native methods are instance methods, so the static wrappers call them on this one
     * eagerly built object.
     */
    private static final CloudBrowseWebContentsConfigurator INSTANCE =
            new CloudBrowseWebContentsConfigurator();

    public static void initCloudBrowseWebContentsObserver(Object webContents) {
        INSTANCE.nativeInitCloudBrowseWebContentsObserver(webContents);
    }

    public static boolean isCloudBrowsePageLoad(Object webContents) {
        return INSTANCE.nativeIsCloudBrowsePageLoad(webContents);
    }

    private native void nativeInitCloudBrowseWebContentsObserver(Object webContents);
    private native boolean nativeIsCloudBrowsePageLoad(Object webContents);

}
