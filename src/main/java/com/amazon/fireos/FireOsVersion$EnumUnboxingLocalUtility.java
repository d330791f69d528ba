package com.amazon.fireos;

/** The methods of {@link FireOsVersion} on its unboxed int form (ordinal plus one). */
public class FireOsVersion$EnumUnboxingLocalUtility {
    public static int getMValue(int version) {
        return FireOsVersion.fromUnboxed(version).mValue;
    }

    /** Whether the first version is the same as or later than the second. */
    public static boolean _isGreaterOrEqual(int version, int other) {
        return getMValue(version) >= getMValue(other);
    }

    /** The version's name, as String.valueOf gave for the enum ("null" for no version). */
    public static String stringValueOf(int version) {
        return version == 0 ? "null" : FireOsVersion.fromUnboxed(version).name();
    }
}
