package com.amazon.cloud9.dial.requests;

/**
 * Exceptions thrown by the DIAL server when it is unable to process a request.
 */
public class DIALServiceException extends Exception {

    /**
     * When AppLaunchRequest raises it, the message holds the HTTP status and reason, e.g. "404 Not
     * Found".
     */
    public DIALServiceException(final String message) {
        super(message);
    }

}
