/*
 * Unchecked exception built from a message alone, adding no fields or behavior.
 */
package com.amazon.components.collections.exceptions;

public class UnexpectedRowsUpdatedException extends RuntimeException {
    public UnexpectedRowsUpdatedException(String message) {
        super(message);
    }
}
