package com.amazon.slate.browser;

public class SlateUrlUtilities {
    public static boolean isReadinglistUrl(java.lang.Object a0) {return false;}
    public static boolean isHiddenInternalUri(java.lang.Object a0) {return false;}
    public static java.lang.Object getPartnerCode() {return null;}
    public static boolean isInternalScheme(java.lang.Object a0) {return false;}
    public static boolean isUrlShareable(java.lang.Object a0) {return false;}
    public static java.lang.Object setQueryParameter(java.lang.Object a0, java.lang.String a1, java.lang.String a2) {return null;}
    public static boolean isChromeUri(java.lang.String a0) {return false;}
    public static java.lang.String getQueryParameter(android.net.Uri a0, java.lang.String a1) {return null;}
    public static java.lang.Object OBFUSCATED_CHROME_HOSTS;
    public static java.lang.Object URL_PREFIX_PATTERN_MORE_LIKE_THIS;
}
