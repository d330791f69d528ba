// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.fireos;

public class Vp9HardwareDecodingSupport$$ExternalSyntheticLambda1 implements java.lang.Runnable {
    public Vp9HardwareDecodingSupport$$ExternalSyntheticLambda1() {}
    public Vp9HardwareDecodingSupport$$ExternalSyntheticLambda1(com.amazon.fireos.Vp9HardwareDecodingSupport a0, boolean a1) {}
    @Override
    public void run() {}
}
