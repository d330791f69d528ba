/*
 * Holds a probe result until run, which writes it through the held Vp9HardwareDecodingSupport into
 * the key-value store so the next start can read it.
 */
package com.amazon.fireos;

/** Stores the result of the probe that start-up ran. */
public class Vp9HardwareDecodingSupport$StoreResultRunnable implements java.lang.Runnable {
    public com.amazon.fireos.Vp9HardwareDecodingSupport support;
    public boolean hasSupport;
    public Vp9HardwareDecodingSupport$StoreResultRunnable(com.amazon.fireos.Vp9HardwareDecodingSupport vp9HardwareDecodingSupport, boolean probeResult) {
        support = vp9HardwareDecodingSupport;
        hasSupport = probeResult;
    }
    @Override
    public void run() {
        support.store(hasSupport);
    }
}
