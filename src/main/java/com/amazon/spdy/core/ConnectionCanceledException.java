package com.amazon.spdy.core;

import com.amazon.spdy.core.session.SessionStatusCode;

/**
 * Exception if a connection is canceled or abandoned, signalling the
 * status code it was canceled with.
 */
public class ConnectionCanceledException extends Exception {
    /** Status code for cancellation. */
    private final SessionStatusCode statusCode;

    /**
     * Creates a new instance with the specified status code.
     *
     * @param statusCode status code
     */
    public ConnectionCanceledException(SessionStatusCode statusCode) {
        // Only the status code describes this cancellation; no message or cause is recorded.
        super();
        // The status code is stored as given, null included, and getStatusCode returns it
        // unchanged.
        this.statusCode = statusCode;
    }

    /**
     * Creates a new instance with the specified details.
     *
     * @param statusCode status code
     * @param message detail message
     * @param cause original exception
     */
    public ConnectionCanceledException(SessionStatusCode statusCode, String message,
            Throwable cause) {
        // The message and cause go to Exception, while the status code is kept apart so callers
        // can act on it without parsing text.
        super(message, cause);
        this.statusCode = statusCode;
    }

    /**
     * Creates a new instance with the specified details.
     *
     * @param statusCode status code
     * @param message detail message
     */
    public ConnectionCanceledException(SessionStatusCode statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    /**
     * Creates a new instance with the specified details.
     *
     * @param statusCode status code
     * @param cause original exception
     */
    public ConnectionCanceledException(SessionStatusCode statusCode, Throwable cause) {
        super(cause);
        this.statusCode = statusCode;
    }

    /**
     * Gets the status code.
     *
     * @return status code
     */
    public SessionStatusCode getStatusCode() {
        return statusCode;
    }
}
