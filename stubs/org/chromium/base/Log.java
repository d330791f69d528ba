// Stand-in for the Chromium engine's org.chromium.base.Log: logs through android.util.Log with the "cr_"
// tag prefix.
package org.chromium.base;

/**
 * A trailing Throwable in the formatting forms below is only formatted into the text here;
 * Chromium's Log logs it as a stack trace.
 */
public class Log {
    public static String normalizeTag(String tag) {
        return tag.startsWith("cr_") ? tag : "cr_" + tag;
    }

    public static void e(String tag, String message, Throwable tr) {
        android.util.Log.e(normalizeTag(tag), message, tr);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(normalizeTag(tag), message);
    }

    public static void w(String tag, String message) {
        android.util.Log.w(normalizeTag(tag), message);
    }

    public static void i(String tag, String message) {
        android.util.Log.i(normalizeTag(tag), message);
    }

    public static void d(String tag, String message) {
        android.util.Log.d(normalizeTag(tag), message);
    }

    /** Formats the message with the arguments, as String.format does. */
    public static void i(String tag, String messageTemplate, Object... args) {
        android.util.Log.i(normalizeTag(tag), String.format(messageTemplate, args));
    }

    public static void w(String tag, String messageTemplate, Object... args) {
        android.util.Log.w(normalizeTag(tag), String.format(messageTemplate, args));
    }

    public static void wtf(String tag, String message, Throwable tr) {
        android.util.Log.wtf(normalizeTag(tag), message, tr);
    }

    public static void wtf(String tag, String message) {
        android.util.Log.wtf(normalizeTag(tag), message);
    }
}
