package com.amazon.fireos;

public class Vp9HardwareDecodingSupport {
    public static boolean getSupportSync() {return false;}
}
