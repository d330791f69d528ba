package com.amazon.cloud9.nettyclient;

/**
 * An exception indicating that the client has been or is being disconnected.
 */
public class DisconnectedException extends RuntimeException {
    /**
     * Unchecked, so asynchronous call paths can raise it without a throws clause.
     */
    public DisconnectedException(String message) {
        super(message);
    }
}
