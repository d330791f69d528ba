package com.amazon.slate.browser;

/**
 * The user agent id bridge to native.
 */
public class UserAgentBridge {
    public static native String nativeGetUserAgent(String fullId);
}
