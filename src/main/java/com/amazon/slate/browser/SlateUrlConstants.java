package com.amazon.slate.browser;

public class SlateUrlConstants {
    public static boolean isStartPageUrl(java.lang.Object a0) {return false;}
    public static java.lang.Object URL_FRIENDLY_NAMES;
}
