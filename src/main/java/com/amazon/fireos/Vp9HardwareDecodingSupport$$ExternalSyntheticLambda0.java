// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.fireos;

public class Vp9HardwareDecodingSupport$$ExternalSyntheticLambda0 implements java.lang.Runnable {
    @Override
    public void run() {}
}
