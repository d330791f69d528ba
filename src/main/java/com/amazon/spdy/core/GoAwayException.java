package com.amazon.spdy.core;

import com.amazon.spdy.core.session.SessionStatusCode;

/** Forced termination of a connection. */
public class GoAwayException extends IllegalStateException {
    /** Status code for the termination. */
    private final SessionStatusCode statusCode;

    /**
     * Creates a new exception.
     *
     * @param msg detail message
     * @param statusCode status code for the termination
     */
    public GoAwayException(String msg, SessionStatusCode statusCode) {
        super(msg);
        this.statusCode = statusCode;
    }

    /**
     * Returns the status code for this termination.
     *
     * @return status code
     */
    public SessionStatusCode getStatusCode() {
        return this.statusCode;
    }

    @Override
    public String toString() {
        // The status code comes before the message, so it still appears when the message is null,
        // which prints as "null".
        return getClass().getName() + "[statusCode=" + this.statusCode + "]: " + getMessage();
    }
}
