/*
 * Unchecked exception whose only state is the message passed to RuntimeException.
 */
package com.amazon.components.collections.exceptions;

public class InvalidIdOnRowInsertionException extends RuntimeException {
    public InvalidIdOnRowInsertionException(String message) {
        super(message);
    }
}
