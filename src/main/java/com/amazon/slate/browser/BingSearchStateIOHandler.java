package com.amazon.slate.browser;

public class BingSearchStateIOHandler {
    public static void deserializeBingSearchStates(java.lang.Object a0, java.lang.Object a1, java.io.DataInputStream a2, boolean a3) {}
}
