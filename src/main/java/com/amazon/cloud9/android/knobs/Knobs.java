/*
 * Resolves configuration values by key, preferring values stored by initialize, then Android
 * system properties, then the caller's default. Every typed getter reads through the string getter
 * and parses its result, so one override changes every typed read of that key. initialize only
 * adds or replaces entries and never clears earlier ones.
 */
package com.amazon.cloud9.android.knobs;

import android.os.Bundle;
import android.os.SystemProperties;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Interface to query knobs. Priority is values set through initialize over System properties
 * over default value
 */
public class Knobs {

    private static final Map<String, String> overrides = new HashMap<String, String>();

    @CheckForNull
    public static String get(String key) {
        // An empty default means a key that is missing and a key set to an empty string both
        // return null.
        return emptyToNull(get(key, ""));
    }

    public static String get(String key, String defaultValue) {
        return firstNonNull(
                overrides.get(key),
                SystemProperties.get(key, defaultValue));
    }

    public static boolean get(String key, boolean defaultValue) {
        // Boolean.parseBoolean gives true only for "true" in any letter case, so a stored "1"
        // reads as false.
        return Boolean.parseBoolean(get(key, Boolean.toString(defaultValue)));
    }

    public static int get(String key, int defaultValue) {
        // A stored value that is not a decimal int throws NumberFormatException instead of falling
        // back to the default.
        return Integer.parseInt(get(key, Integer.toString(defaultValue)));
    }

    public static long get(String key, long defaultValue) {
        // As with int, a non-numeric value throws NumberFormatException.
        return Long.parseLong(get(key, Long.toString(defaultValue)));
    }

    public static void initialize(Bundle options) {
        // Bundle.getString returns null for a non-String value, so such a key falls through to the
        // system property.
        for (String key : options.keySet()) overrides.put(key, options.getString(key));

        Logger log = LoggerFactory.getLogger(Knobs.class);
        for (String key : options.keySet()) log.info("set " + key + " to " + options.getString(key));
    }

    private static <E> E firstNonNull(@CheckForNull E first, E second) {
        return first != null ? first : second;
    }

    @CheckForNull
    private static String emptyToNull(@CheckForNull String string) {
        return string == null || string.isEmpty() ? null : string;
    }

    private Knobs() {}
}
