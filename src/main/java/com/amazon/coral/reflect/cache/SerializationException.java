package com.amazon.coral.reflect.cache;

/**
 * Serialization failed.
 */
public class SerializationException extends ConversionException {
    /**
     * Construct a new instance.
     */
    public SerializationException() {
        super();
    }

    /**
     * Construct a new instance.
     *
     * @param cause The underlying cause
     */
    public SerializationException(final Throwable cause) {
        // Keeps the cause so the original serialization failure stays visible.
        super(cause);
    }
}
