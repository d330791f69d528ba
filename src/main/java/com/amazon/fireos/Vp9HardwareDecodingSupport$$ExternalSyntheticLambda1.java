package com.amazon.fireos;

/** Stores the result of the probe that start-up ran. */
public class Vp9HardwareDecodingSupport$$ExternalSyntheticLambda1 implements java.lang.Runnable {
    public com.amazon.fireos.Vp9HardwareDecodingSupport f$0;
    public boolean f$1;
    public Vp9HardwareDecodingSupport$$ExternalSyntheticLambda1(com.amazon.fireos.Vp9HardwareDecodingSupport a0, boolean a1) {
        f$0 = a0;
        f$1 = a1;
    }
    @Override
    public void run() {
        f$0.store(f$1);
    }
}
