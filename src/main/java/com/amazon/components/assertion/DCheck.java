package com.amazon.components.assertion;

import android.util.Log;

/**
 * Debug checks. As in the shipped browser, a failed check is logged with the caller's stack and
 * nothing is thrown, so the code after a check always runs.
 */
public final class DCheck {
    public static final String TAG = "DCheck";

    private DCheck() {}

    public static void logException() {
        logException("DCheck failed");
    }

    public static void logException(String message) {
        Log.e(TAG, message, new IllegalStateException(message));
    }

    public static void isTrue(boolean condition) {
        if (!condition) logException();
    }

    public static void isTrue(boolean condition, String message) {
        if (!condition) logException(message);
    }

    public static void isFalse(boolean condition) {
        if (condition) logException();
    }

    public static void isNotNull(Object object) {
        if (object == null) logException("Unexpected null");
    }

    public static void isNotNull(Object object, String message) {
        if (object == null) logException(message);
    }

    public static void isNotEqual(long unexpected, long actual) {
        if (unexpected == actual) logException("Unexpected value " + actual);
    }
}
