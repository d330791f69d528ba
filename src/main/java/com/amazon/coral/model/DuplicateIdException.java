package com.amazon.coral.model;

/**
 * Thrown when an operation would result in a duplicate Id.
 *
 */
public class DuplicateIdException extends RuntimeException {

    /**
     * Unchecked, so callers need not declare it; it carries only a message.
     */
    public DuplicateIdException(final String message) {
        super(message);
    }

}
