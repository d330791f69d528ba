package com.amazon.slate.jni;

/**
 * What the native side asks of the browser's configuration: whether the native library has been
 * initialized (set once the browser's native start-up ran).
 */
public class ConfigurationRetriever {
    public static boolean sIsNativeInitialized;
}
