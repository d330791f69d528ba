package com.amazon.fireos;

public class Vp9HardwareDecodingSupport$$ExternalSyntheticLambda0 implements java.lang.Runnable {
    @Override
    public void run() {}
}
