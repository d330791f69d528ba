/*
 * An immutable record of one console message: its text, source, line and level are set once in the
 * constructor and read through plain accessors, and convert lets code holding the runtime's
 * numeric level build the level first.
 */
package com.torvolor.android.webkit;

/**
 * A message a page wrote to its console.
 */
public class ConsoleMessage {
    public enum MessageLevel {
        /**
         * Declaration order affects only ordinal(); convert maps numbers by explicit cases, not by
         * ordinal.
         */
        TIP, LOG, WARNING, ERROR, DEBUG
    }

    private final String mMessage;
    private final String mSourceId;
    private final int mLineNumber;
    private final MessageLevel mLevel;

    public ConsoleMessage(String message, String sourceId, int lineNumber, MessageLevel level) {
        mMessage = message;
        mSourceId = sourceId;
        mLineNumber = lineNumber;
        mLevel = level;
    }

    /** The runtime's level numbers: 0 tip, 1 log, 2 warning, 3 error; any other is debug. */
    static MessageLevel convert(int runtimeLevel) {
        // E.g. 2 gives WARNING, while -1, 4 or any other unknown number gives DEBUG, so no input
        // throws.
        switch (runtimeLevel) {
            case 0:
                return MessageLevel.TIP;
            case 1:
                return MessageLevel.LOG;
            case 2:
                return MessageLevel.WARNING;
            case 3:
                return MessageLevel.ERROR;
            default:
                return MessageLevel.DEBUG;
        }
    }

    public MessageLevel messageLevel() {
        return mLevel;
    }

    public String message() {
        return mMessage;
    }

    public String sourceId() {
        return mSourceId;
    }

    public int lineNumber() {
        return mLineNumber;
    }
}
