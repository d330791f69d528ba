package com.amazon.fireos;

/** Probes again in the background and stores the result, refreshing the one read at start-up. */
public class Vp9HardwareDecodingSupport$ProbeAndStoreRunnable implements java.lang.Runnable {
    @Override
    public void run() {
        new Vp9HardwareDecodingSupport().store(Vp9HardwareDecodingSupport.getSupportSync());
    }
}
