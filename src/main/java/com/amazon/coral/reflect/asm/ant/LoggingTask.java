/*
 * Ant task base whose error, info and debug messages are printed straight to standard output when
 * the console logger's level allows them. When no DefaultLogger level was found, info and debug go
 * to Ant's own logging instead. Errors are always printed, with their stack trace when one is
 * given.
 */
package com.amazon.coral.reflect.asm.ant;

import java.lang.reflect.Field;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public abstract class LoggingTask extends Task {
    /**
     * -1 means not resolved. It stays -1 when no DefaultLogger is registered, and that is what
     * routes info and debug to getProject().log.
     */
    private int logLevel = -1;

    protected void error(String message) {
        error(message, null);
    }

    protected void error(String message, Throwable cause) {
        System.out.println("[ERROR] " + message);
        if (cause != null) {
            cause.printStackTrace(System.out);
        }
    }

    protected boolean isInfoEnabled() {
        return getLogLevel() == Project.MSG_INFO || isDebugEnabled();
    }

    protected void info(String message) {
        if (isInfoEnabled()) {
            System.out.println(message);
        } else if (logLevel < 0) {
            getProject().log(message, Project.MSG_INFO);
        }
    }

    /**
     * Verbose counts as debug, so both levels print [DEBUG] lines; info is enabled at info level
     * or at either of these.
     */
    protected boolean isDebugEnabled() {
        return getLogLevel() == Project.MSG_DEBUG
                || getLogLevel() == Project.MSG_VERBOSE;
    }

    protected void debug(String message) {
        if (isDebugEnabled()) {
            System.out.println("[DEBUG] " + message);
        } else if (logLevel < 0) {
            getProject().log(message, Project.MSG_DEBUG);
        }
    }

    /**
     * Resolves the level on first use and caches it. If several DefaultLogger listeners exist, the
     * last one found wins.
     */
    private int getLogLevel() {
        if (logLevel < 0) {
            for (Object listener : getProject().getBuildListeners()) {
                if (listener instanceof DefaultLogger) {
                    DefaultLogger logger = (DefaultLogger) listener;
                    logLevel = getLogLevel(logger);
                }
            }
        }
        return logLevel;
    }

    // DefaultLogger does not expose its output level, so it is read reflectively
    private int getLogLevel(DefaultLogger logger) {
        // Any reflection failure aborts the build as a BuildException.
        try {
            Field f = DefaultLogger.class.getDeclaredField("msgOutputLevel");
            f.setAccessible(true);
            return f.getInt(logger);
        } catch (Throwable t) {
            throw new BuildException(t);
        }
    }
}
