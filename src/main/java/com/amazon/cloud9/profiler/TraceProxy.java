package com.amazon.cloud9.profiler;

import android.os.Build;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A wrapper class that accesses the android.os.Trace methods through reflection.
 * On API 18 and above beginSection/endSection are used, on older levels
 * traceBegin/traceEnd with TRACE_TAG_ALWAYS.
 *
 * Make sure every begin call is properly nested with the respective end call.
 */
public class TraceProxy {

    /** A unique identifier for the class, used in log statements */
    private static final String TAG =
            TraceProxy.class.getSimpleName();

    /* Statics */

    /** Marks whether the reflection was successful in retrieving tracing APIs */
    private static boolean isAvailable = false;
    /** Marks whether the newer trace API (beginSection/endSection) is available */
    private static boolean isNewApiAvailable = false;

    /** A special flag to make the trace tags for trace work unconditionally */
    private static long traceTagAlways = 0L;

    /** A method representing the newly added API to begin/start the trace */
    private static Method beginSectionMethod = null;
    /** A method representing the newly added API to mark the end of the trace */
    private static Method endSectionMethod = null;

    /** A method representing the older API to begin/start the trace */
    private static Method traceBeginMethod = null;
    /** A method representing the older API to mark the end of the trace */
    private static Method traceEndMethod = null;

    /* Statics and Static Initializer Block */

    static {
        // Any failure below leaves isAvailable false, and beginSection and endSection then do
        // nothing instead of throwing.
        try {
            Class<?> trace_class = Class.forName("android.os.Trace");
            // beginSection/endSection are available from API level 18
            isNewApiAvailable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;

            // Only one pair of Method fields is filled, chosen by API level. The other pair stays
            // null, and beginSection and endSection branch on isNewApiAvailable the same way.
            if (isNewApiAvailable) {
                final Class<?>[] arg_types = new Class<?>[]{String.class};
                beginSectionMethod = trace_class.getMethod("beginSection", arg_types);
                endSectionMethod = trace_class.getMethod("endSection");
            } else {
                final Class<?>[] arg_types = new Class<?>[]{long.class, String.class};
                traceBeginMethod = trace_class.getMethod("traceBegin", arg_types);
                // traceEnd takes the same tag as traceBegin, so traceTagAlways is passed to both
                // calls.
                traceEndMethod = trace_class.getMethod("traceEnd", new Class<?>[]{ long.class });
                // static retrieval of the TRACE_TAG_ALWAYS constant using java reflection
                traceTagAlways = trace_class.getField("TRACE_TAG_ALWAYS").getLong(null);
            }
            // Set last, so it is true only when every lookup for the chosen API succeeded.
            isAvailable = true;
        } catch (ClassNotFoundException ignored) {
            Log.e(TAG, "Couldn't get access to android.os.Trace class, traces won't be available", ignored);
        } catch (NoSuchMethodException ignored) {
            Log.e(TAG, "Couldn't get access to trace method(s), traces won't be available", ignored);
        } catch (NoSuchFieldException ignored) {
            Log.e(TAG, "Couldn't get access to TRACE_TAG_ALWAYS field, traces won't be available", ignored);
        } catch (IllegalAccessException ignored) {
            Log.e(TAG, "Couldn't get access to TRACE_TAG_ALWAYS field, traces won't be available", ignored);
        }
    }

    /* Methods */

    /**
     * Begin tracing a section with the given name.
     * This method wraps up both versions available on respective platforms.
     *
     * @param sectionName the name of the section being traced
     */
    public static void beginSection(String sectionName) {
        // The reflection lookups run once in the static block, so each call here only pays for
        // Method.invoke.
        if (isAvailable) {
            try {
                if (isNewApiAvailable) {
                    beginSectionMethod.invoke(null, sectionName);
                } else {
                    // The older API needs a tag. TRACE_TAG_ALWAYS records the section whichever
                    // tags are enabled.
                    traceBeginMethod.invoke(null, traceTagAlways, sectionName);
                }
            } catch (InvocationTargetException ignored) {
                // Failures are logged and swallowed, so tracing never passes an exception to the
                // traced code.
                Log.e(TAG, "Failed to invoke start trace for name: " + sectionName, ignored);
            } catch (IllegalAccessException ignored) {
                Log.e(TAG, "Failed to invoke start trace for name: " + sectionName, ignored);
            }
        }
    }

    /**
     * End tracing of a section at this moment.
     * This method wraps up both versions available on respective platforms.
     */
    public static void endSection() {
        // endSection closes the most recently begun section on the calling thread, so begin and
        // end must come from the same thread and nest properly.
        if (isAvailable) {
            try {
                if (isNewApiAvailable) {
                    endSectionMethod.invoke(null);
                } else {
                    traceEndMethod.invoke(null, traceTagAlways);
                }
            } catch (InvocationTargetException ignored) {
                Log.e(TAG, "Failed to invoke end trace", ignored);
            } catch (IllegalAccessException ignored) {
                Log.e(TAG, "Failed to invoke end trace", ignored);
            }
        }
    }

}
