package com.amazon.slate;

public class SlateDisplayUtilities {
    public static com.amazon.slate.SlateDisplayUtilities getInstance() {return null;}
    public android.util.DisplayMetrics getDeviceDisplayMetrics(java.lang.Object a0) {return null;}
    public static android.util.DisplayMetrics getWindowDisplayMetrics(android.app.Activity a0) {return null;}
}
