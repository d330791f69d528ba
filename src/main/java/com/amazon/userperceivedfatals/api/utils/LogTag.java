package com.amazon.userperceivedfatals.api.utils;

/**
 * Log tags of this library's classes.
 */
public final class LogTag {

    /**
     * Private constructor
     */
    private LogTag() {
    }

    /**
     * The tag of a class: its simple name.
     */
    public static String forClass(final Class<?> cls) {
        return cls.getSimpleName();
    }
}
