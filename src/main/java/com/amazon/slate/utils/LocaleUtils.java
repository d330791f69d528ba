package com.amazon.slate.utils;

import java.util.Locale;

/** What the device's current locale is, for the features that only some locales get. */
public class LocaleUtils {
    public static final String COUNTRY_US = "US";
    public static final String LANGUAGE_EN = "en";

    public static boolean isEnUSLocale() {
        Locale locale = Locale.getDefault();
        return LANGUAGE_EN.equals(locale.getLanguage()) && COUNTRY_US.equals(locale.getCountry());
    }

    public static boolean isEnglishSpeakingLocale() {
        return LANGUAGE_EN.equals(Locale.getDefault().getLanguage());
    }
}
