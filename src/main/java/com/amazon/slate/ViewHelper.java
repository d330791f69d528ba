// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate;

public class ViewHelper {
    public static void setBackgroundResourceRetainPadding(java.lang.Object a0, int a1) {}
}
