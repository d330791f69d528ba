package com.amazon.slate.foregroundstatus;

import android.content.Intent;

import com.amazon.slate.SlateApplicationObserver;

import org.chromium.base.annotations.JNINamespace;

/**
 * Implements SlateApplicationObserver to relay application foreground and background changes
 * to native code via JNI.
 */
@JNINamespace
public class ForegroundStatusBridge implements SlateApplicationObserver {
    /**
     * We don't need to check intents since we watch application foreground status.
     * @param intent that is being broadcasted.
     * @return Always true.
     */
    public boolean onSendBroadcast(Intent intent) {
        return true;
    }

    /**
     * The bridge keeps no state, so each transition, including a repeated one, is passed straight
     * to native code.
     */
    @Override
    public void onApplicationToBackground() {
        nativeOnApplicationToBackground();
    }

    @Override
    public void onApplicationToForeground() {
        nativeOnApplicationToForeground();
    }

    /**
     * These names must match the registered native symbols; renaming either breaks the JNI
     * binding.
     */
    private native void nativeOnApplicationToForeground();
    private native void nativeOnApplicationToBackground();
}
