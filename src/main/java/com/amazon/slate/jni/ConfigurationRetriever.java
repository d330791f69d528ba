package com.amazon.slate.jni;

public class ConfigurationRetriever {
    public static boolean sIsNativeInitialized;
}
