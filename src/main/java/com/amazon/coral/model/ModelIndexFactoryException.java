package com.amazon.coral.model;

/**
 * Thrown when a {@link ModelIndexFactory} encounters an error when
 * constructing a {@link ModelIndex}.
 */
public class ModelIndexFactoryException extends RuntimeException {
    /**
     * Constructs an {@code ModelIndexFactoryException} with the specified
     * detail message.
     *
     * @param message exception message
     */
    public ModelIndexFactoryException(String message) {
        // Unchecked, so callers of newModelIndex need not declare it. This form carries no cause.
        super(message);
    }

    /**
     * Constructs an {@code ModelIndexFactoryException} with the specified
     * detail message and cause.
     *
     * @param message exception message
     * @param cause exception cause
     */
    public ModelIndexFactoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
