package com.amazon.fireos;

/**
 * Fire OS versions. The shrinker unboxed this enum: the code passes each version as its ordinal
 * plus one (1 not Fire OS, 5 Fire OS 7 on SDK 28, 6 Fire OS 8 on SDK 30, 7 Fire OS 14 on SDK 34)
 * and reads it through {@link FireOsVersion$EnumUnboxingLocalUtility}.
 */
public enum FireOsVersion {
    NOT_FIRE_OS(0),
    FIRE_OS_4(4),
    FIRE_OS_5(5),
    FIRE_OS_6(6),
    FIRE_OS_7(7),
    FIRE_OS_8(8),
    FIRE_OS_14(14);

    /** The Fire OS major version number (0 when not Fire OS). */
    public final int mValue;

    FireOsVersion(int value) {
        mValue = value;
    }

    /** The version passed as the unboxed int (ordinal plus one). */
    public static FireOsVersion fromUnboxed(int version) {
        return values()[version - 1];
    }
}
