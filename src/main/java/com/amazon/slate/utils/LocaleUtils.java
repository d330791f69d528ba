// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.utils;

public class LocaleUtils {
    public static boolean isEnUSLocale() {return false;}
    public static boolean isEnglishSpeakingLocale() {return false;}
    public static java.lang.Object COUNTRY_US;
    public static java.lang.String LANGUAGE_EN;
}
