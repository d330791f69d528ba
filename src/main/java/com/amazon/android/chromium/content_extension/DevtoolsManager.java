/*
 * Forwards requests to turn developer tools on, over a TCP port or a named Unix socket, or off to
 * native code; the Java object keeps no state, so each call goes straight through.
 */
package com.amazon.android.chromium.content_extension;

import org.chromium.base.JNINamespace;

/**
 * Devtools handler.
 */
@JNINamespace("iron")
public class DevtoolsManager {

    public void enableDeveloperToolsTcp(int port) {
        nativeEnableDeveloperToolsTcp(port);
    }

    public void enableDeveloperToolsUnix(String socketName) {
        nativeEnableDeveloperToolsUnix(socketName);
    }

    public void disableDeveloperTools() {
        nativeDisableDeveloperTools();
    }

    private native void nativeEnableDeveloperToolsTcp(int port);
    private native void nativeEnableDeveloperToolsUnix(String socketName);
    private native void nativeDisableDeveloperTools();
}
