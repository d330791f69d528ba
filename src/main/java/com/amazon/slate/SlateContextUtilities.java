package com.amazon.slate;

public class SlateContextUtilities {
    public static android.app.Activity unwrapActivityFromContext(java.lang.Object a0) {return null;}
    public static java.lang.Object unwrapSlateActivityFromContext(java.lang.Object a0) {return null;}
}
