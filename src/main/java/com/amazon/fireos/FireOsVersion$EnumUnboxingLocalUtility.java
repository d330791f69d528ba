package com.amazon.fireos;

public class FireOsVersion$EnumUnboxingLocalUtility {
    public static java.lang.String stringValueOf(int a0) {return null;}
    public static boolean _isGreaterOrEqual(int a0, int a1) {return false;}
    public static int getMValue(int a0) {return 0;}
}
