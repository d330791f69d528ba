package com.amazon.coral.com.ccg.net.ethernet;

/**
 * Exception to represent discovery of a malformed or otherwise
 * invalid ethernet address.
 */
public final class BadAddressException extends IllegalArgumentException {
    /**
     * Only this package can construct it. The exception is unchecked.
     */
    BadAddressException(final String message) {
        super(message);
    }
}
