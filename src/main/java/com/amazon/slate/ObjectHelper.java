package com.amazon.slate;

import java.util.Arrays;

/** Equality and hashing of values that may be null. */
public final class ObjectHelper {
    private ObjectHelper() {}

    /** @return whether both are null or the first equals the second. */
    public static boolean nullSafeEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** @return one hash of all the values, nulls included. */
    public static int multipleObjectHash(Object... objects) {
        return Arrays.hashCode(objects);
    }
}
