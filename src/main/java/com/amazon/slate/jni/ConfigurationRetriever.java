// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.jni;

public class ConfigurationRetriever {
    public static boolean sIsNativeInitialized;
}
