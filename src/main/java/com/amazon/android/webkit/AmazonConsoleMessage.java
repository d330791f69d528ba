package com.amazon.android.webkit;

/**
 * Represents a console message from the page and contains meta
 * information about the console message level and origin.
 */
public class AmazonConsoleMessage
{
    /**
     * All fields are final and set only in the constructor, so a message cannot change after it is
     * created.
     */
    private final MessageLevel level;

    private final String message;

    private final String sourceId;

    private final int lineNumber;

    public enum MessageLevel
    {
        ERROR, DEBUG, LOG, TIP, WARNING
    }

    /**
     * The parameter order (message, sourceId, lineNumber, level) differs from the field order.
     * Callers must pass the level last.
     */
    public AmazonConsoleMessage(final String message,
            final String sourceId,
            final int lineNumber,
            final MessageLevel level)
    {
        this.message = message;
        this.sourceId = sourceId;
        this.lineNumber = lineNumber;
        this.level = level;
    }

    /**
     * @return the level of the console message
     */
    public MessageLevel messageLevel()
    {
        return this.level;
    }

    /**
     * @return the line number which caused the console message
     */
    public int lineNumber()
    {
        return this.lineNumber;
    }

    /**
     * @return the console message
     */
    public String message()
    {
        return this.message;
    }

    /**
     * @return the source which caused the console message
     */
    public String sourceId()
    {
        return this.sourceId;
    }
}
