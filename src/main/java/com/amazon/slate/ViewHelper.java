package com.amazon.slate;

public class ViewHelper {
    public static void setBackgroundResourceRetainPadding(java.lang.Object a0, int a1) {}
}
