package com.amazon.userperceivedfatals.client.utils;

/**
 * Log tags of the client's classes, made as the library's own.
 */
public final class LogTag {

    /**
     * Private constructor
     */
    private LogTag() {
    }

    public static String forClass(final Class<?> cls) {
        return com.amazon.userperceivedfatals.api.utils.LogTag.forClass(cls);
    }
}
