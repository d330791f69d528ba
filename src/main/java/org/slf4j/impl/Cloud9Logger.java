package org.slf4j.impl;

import android.util.Log;

import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.annotation.NonnullByDefault;

import javax.annotation.CheckForNull;

import org.slf4j.helpers.MarkerIgnoringBase;
import org.slf4j.helpers.MessageFormatter;

/**
 * Logger implementation that wraps android.util.Log
 */
@NonnullByDefault
public class Cloud9Logger extends MarkerIgnoringBase {
    /**
     * Generated serialVersionUID.
     */
    private static final long serialVersionUID = 2061186331750346533L;

    /**
     * Enable debug logging by setting this knob.
     */
    private static final boolean isDebugLoggingEnabled = Knobs.get("cloud9_log_debug", false);

    /**
     * Names of the loggers that have debug logging enabled, read from a colon-separated knob value
     * such as "ClassA:ClassB" and each prefixed with {@link Cloud9LoggerFactory#getPrefixName()}.
     */
    private static final String[] debuggableLoggers;

    /**
     * The Android log tag for the current logger.
     */
    private final String name;

    /**
     * Whether debug logging is enabled for this specific class. This will be set only if debugging is enabled at the
     * factory level.
     */
    private final boolean isDebugEnabled;

    static {
        final String debugClasses = Knobs.get("cloud9_log_debugclasses", "");
        final String[] debuggableClassArray;
        // Without this check, splitting an empty string would yield one empty entry and enable
        // debug for the bare prefix "AmazonCloud9.".
        if ("".equals(debugClasses)) {
            debuggableClassArray = new String[0];
        } else {
            debuggableClassArray = debugClasses.split(":");
        }
        debuggableLoggers = new String[debuggableClassArray.length];
        for (int i = 0; i < debuggableLoggers.length; i++) {
            // Entries get the same prefix the factory adds, so the knob must list simple class
            // names. "Foo:Bar" enables "AmazonCloud9.Foo" and "AmazonCloud9.Bar".
            debuggableLoggers[i] = Cloud9LoggerFactory.getPrefixName() + debuggableClassArray[i];
        }
    }
    
    /**
     * @return human readable description of a Throwable, without the exception messages
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(justification = "getStackTrace may return null due to bugs: http://bugs.sun.com/bugdatabase/view_bug.do?bug_id=6571589", value = "RCN_REDUNDANT_NULLCHECK_OF_NONNULL_VALUE")
    public static String getFormattedStackTraceWithoutMessages(final Throwable e) {
        final StringBuffer sb = new StringBuffer();
        sb.append(e.getClass().getName());
        StackTraceElement[] stackTrace = e.getStackTrace();
        if (null != stackTrace) {
            for (int i = 0; i < stackTrace.length; i++) {
                sb.append("\n   at ").append(stackTrace[i].toString());
            }
        } else {
            sb.append("\n   <no stack trace available>");
        }
        // now walk the causes, if any, and pretty print them in the "caused by"
        // below, we play a little trick where if the current exception shares the same stack trace as the parent, then
        // we only print the dissimilar part. Otherwise print all of it.
        Throwable cause = e;
        // The walk ends when a throwable has no cause or names itself as its cause. Each cause is
        // compared with the trace of the level just above it, not with the outermost one.
        while (cause != cause.getCause() && null != cause.getCause()) {
            cause = cause.getCause();
            final StackTraceElement[] parentStackTrace = stackTrace;
            stackTrace = cause.getStackTrace();
            // Causes are labelled with getClass().toString(), which puts "class " before the name.
            // The top-level entry uses getName() instead.
            sb.append("\nCaused by: ").append(cause.getClass().toString());
            // handle the case where the stack is null or empty
            if (null == stackTrace || 0 == stackTrace.length) {
                sb.append("\n   <no stack trace available>");
                // handle the case where theres a parent stack and the current stack.
            } else if (null != parentStackTrace && 0 != parentStackTrace.length) {
                int thisCount = stackTrace.length - 1;
                int parentCount = parentStackTrace.length - 1;
                int framesEqual = 0;
                // Counts the frames shared at the tail of both traces, walking inward from the
                // outermost frame.
                while (parentCount > -1 && thisCount > -1 && stackTrace[thisCount].equals(parentStackTrace[parentCount])) {
                    thisCount--;
                    parentCount--;
                    framesEqual++;
                }
                // When more than one frame is shared, one shared frame is printed again. For
                // example, 5 frames with the last 3 shared give framesEqual 2, so 3 frames are
                // printed and then "... 2 more". With only 1 frame shared, 4 frames are printed
                // and then "... 1 more".
                if (framesEqual > 1) {
                    framesEqual--;
                }
                final int len = stackTrace.length - framesEqual;
                for (int i = 0; i < len; i++) {
                    sb.append("\n   at ").append(stackTrace[i].toString());
                }
                if (framesEqual > 0) {
                    sb.append("\n   ... ").append(framesEqual).append(" more");
                }
                // handle the case where we're just left with a stack trace
            } else {
                // The parent trace was null or empty, so there is nothing to compare and the whole
                // trace is printed.
                for (int i = 0; i < stackTrace.length; i++) {
                    sb.append("\n   at ").append(stackTrace[i].toString());
                }
            }
        }
        return sb.toString();
    }

    /**
     * @param loggerName String representing the name of a logger
     * @return true iff the logger's name exists in {@link #debuggableLoggers}
     */
    private static boolean isDebuggableLogger(final String loggerName) {
        // Linear scan using an exact, case-sensitive match against the full prefixed name.
        for (final String debuggableLogger : debuggableLoggers) {
            if (loggerName.equals(debuggableLogger)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates an instance of {@link Cloud9Logger} to be used for a specific named logger.
     *
     * @param name the log tag of this logger.
     */
    Cloud9Logger(final String name) {
        assert null != name;
        this.name = name;
        // Decided once per logger. Debug is on only in a debug build, and then either for all
        // loggers through the global knob or for this logger through the list. A logger created
        // before Cloud9LoggerFactory.initialize sees isDebugBuild as false and stays disabled.
        isDebugEnabled = (Cloud9LoggerFactory.isDebugBuild && (isDebugLoggingEnabled || isDebuggableLogger(name)));
    }

    @Override
    public boolean isDebugEnabled() {
        return isDebugEnabled;
    }

    @Override
    public boolean isTraceEnabled() {
        // Trace follows the debug setting, since there is no separate trace switch.
        return isDebugEnabled;
    }

    @Override
    public boolean isErrorEnabled() {
        // Error, info and warn are always enabled, in production builds as well.
        return true;
    }

    @Override
    public boolean isInfoEnabled() {
        return true;
    }

    @Override
    public boolean isWarnEnabled() {
        return true;
    }

    // Trace and debug messages are not written to the Android log.

    @Override
    public void trace(final String msg) {
        if (isTraceEnabled()) {
        }
    }

    @Override
    public void trace(final String format, final Object arg) {
        if (isTraceEnabled()) {
            format(format, arg, null);
        }
    }

    @Override
    public void trace(final String format, final Object arg1, final Object arg2) {
        if (isTraceEnabled()) {
            format(format, arg1, arg2);
        }
    }

    @Override
    public void trace(final String format, final Object[] argArray) {
        if (isTraceEnabled()) {
            format(format, argArray);
        }
    }

    @Override
    public void trace(final String msg, final Throwable t) {
        if (isTraceEnabled()) {
        }
    }

    @Override
    public void debug(final String msg) {
        if (isDebugEnabled()) {
        }
    }

    @Override
    public void debug(final String format, final Object arg) {
        if (isDebugEnabled()) {
            format(format, arg, null);
        }
    }

    @Override
    public void debug(final String format, final Object arg1, final Object arg2) {
        if (isDebugEnabled()) {
            format(format, arg1, arg2);
        }
    }

    @Override
    public void debug(final String format, final Object[] argArray) {
        if (isDebugEnabled()) {
            format(format, argArray);
        }
    }

    @Override
    public void debug(final String msg, final Throwable t) {
        if (isDebugEnabled()) {
        }
    }

    @Override
    public void info(final String msg) {
        if (isInfoEnabled()) {
            // The Android tag is the prefixed logger name, for example "AmazonCloud9.Foo".
            Log.i(name, msg);
        }
    }

    @Override
    public void info(final String format, final Object arg) {
        if (isInfoEnabled()) {
            // Single-argument formats pass null as the second argument.
            Log.i(name, format(format, arg, null));
        }
    }

    @Override
    public void info(final String format, final Object arg1, final Object arg2) {
        if (isInfoEnabled()) {
            Log.i(name, format(format, arg1, arg2));
        }
    }

    @Override
    public void info(final String format, final Object[] argArray) {
        if (isInfoEnabled()) {
            Log.i(name, format(format, argArray));
        }
    }

    @Override
    public void info(final String msg, final Throwable t) {
        if (isInfoEnabled()) {
            // The throwable is handed to Log.i whole, so its message is written, unlike in
            // getFormattedStackTraceWithoutMessages.
            Log.i(name, msg, t);
        }
    }

    @Override
    public void warn(final String msg) {
        if (isWarnEnabled()) {
            Log.w(name, msg);
        }
    }

    @Override
    public void warn(final String format, final Object arg) {
        if (isWarnEnabled()) {
            Log.w(name, format(format, arg, null));
        }
    }

    @Override
    public void warn(final String format, final Object arg1, final Object arg2) {
        if (isWarnEnabled()) {
            Log.w(name, format(format, arg1, arg2));
        }
    }

    @Override
    public void warn(final String format, final Object[] argArray) {
        if (isWarnEnabled()) {
            Log.w(name, format(format, argArray));
        }
    }

    @Override
    public void warn(final String msg, final Throwable t) {
        if (isWarnEnabled()) {
            Log.w(name, msg, t);
        }
    }

    @Override
    public void error(final String msg) {
        if (isErrorEnabled()) {
            Log.e(name, msg);
        }
    }

    @Override
    public void error(final String format, final Object arg) {
        if (isErrorEnabled()) {
            Log.e(name, format(format, arg, null));
        }
    }

    @Override
    public void error(final String format, final Object arg1, final Object arg2) {
        if (isErrorEnabled()) {
            Log.e(name, format(format, arg1, arg2));
        }
    }

    @Override
    public void error(final String format, final Object[] argArray) {
        if (isErrorEnabled()) {
            Log.e(name, format(format, argArray));
        }
    }

    @Override
    public void error(final String msg, final Throwable t) {
        if (isErrorEnabled()) {
            Log.e(name, msg, t);
        }
    }

    /**
     * Utility method for formatting a two argument string format.
     *
     * @param format the string format with SLF4J {} placeholders.
     * @param arg1 the first argument to be placed into the destination string.
     * @param arg2 the second argument to be placed into the destination string.
     * @return the formatted string.
     */
    private static String format(final String format, final Object arg1, @CheckForNull final Object arg2) {
        return MessageFormatter.format(format, arg1, arg2).getMessage();
    }

    /**
     * Utility method for formatting a string using the helpers from SLF4J.
     *
     * @param format the string format with SLF4J {} placeholders
     * @param args the arguments to be inserted in the destination string
     * @return the formatted string
     */
    private static String format(final String format, final Object[] args) {
        return MessageFormatter.arrayFormat(format, args).getMessage();
    }
}
