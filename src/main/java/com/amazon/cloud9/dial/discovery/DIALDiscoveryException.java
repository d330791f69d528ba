/*
 * Checked exception the discovery provider throws for out-of-order calls, socket errors and
 * interrupted waits.
 */
package com.amazon.cloud9.dial.discovery;

/**
 * Primary exception type for this package
 */
public class DIALDiscoveryException extends Exception {
    public DIALDiscoveryException(String message) {
        super(message);
    }

    public DIALDiscoveryException(String message, Throwable cause) {
        super(message, cause);
    }
}
