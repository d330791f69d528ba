package com.amazon.components.assertion;

public class DCheck {
    public static void logException(java.lang.String a0) {}
    public static void logException() {}
    public static void isNotNull(java.lang.Object a0) {}
    public static void isNotNull(java.lang.Object a0, java.lang.String a1) {}
    public static void isTrue(boolean a0, java.lang.String a1) {}
}
