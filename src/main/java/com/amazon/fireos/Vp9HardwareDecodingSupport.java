// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.fireos;

public class Vp9HardwareDecodingSupport {
    public static boolean getSupportSync() {return false;}
}
