/*
 * Holds string keys and values for accessibility extras: one key naming a type flag, the set of
 * type names that key may carry, and a separate key for SSML. Only the static constants are
 * usable; constructing the class throws a RuntimeException.
 */
package com.amazon.android.util;

public class AccessibilityConstants {
    /**
     * The throw means callers must reach the constants statically; any instantiation fails at run
     * time.
     */
    public AccessibilityConstants() {
        throw new RuntimeException("Stub! You are bundling a stubbed jar in the apk! Please move it to the classpath instead.");
    }

    /**
     * Key under which one of the EXTRA_FLAG_TYPE_* values below is stored.
     */
    public static final String EXTRA_FLAG_TYPE = "com.torvolor.fireos.type";

    public static final String EXTRA_FLAG_TYPE_NUMBER = "number";

    public static final String EXTRA_FLAG_TYPE_CARDINAL = "cardinal";

    public static final String EXTRA_FLAG_TYPE_ORDINAL = "ordinal";

    public static final String EXTRA_FLAG_TYPE_DIGITS = "digits";

    public static final String EXTRA_FLAG_TYPE_SPELLOUT = "spell-out";

    public static final String EXTRA_FLAG_TYPE_FRACTION = "fraction";

    public static final String EXTRA_FLAG_TYPE_DATE = "date";

    public static final String EXTRA_FLAG_TYPE_TIME = "time";

    public static final String EXTRA_FLAG_TYPE_DATE_FORMAT = "date.format";

    public static final String EXTRA_FLAG_TYPE_TIME_FORMAT = "time.format";

    public static final String EXTRA_FLAG_TYPE_TELEPHONE = "telephone";

    public static final String EXTRA_FLAG_TYPE_UNIT = "unit";

    public static final String EXTRA_FLAG_TYPE_ADDRESS = "address";

    public static final String EXTRA_FLAG_TYPE_CHARACTERS = "characters";

    /**
     * A separate key, not one of the type values above.
     */
    public static final String EXTRA_FLAG_SSML = "com.ivona.SSML";
}
