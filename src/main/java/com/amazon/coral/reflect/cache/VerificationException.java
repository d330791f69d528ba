package com.amazon.coral.reflect.cache;

/**
 * Data verification failed.
 *
 * @see VerificationByteConverter
 */
public class VerificationException extends ConversionException {
    /**
     * Construct a new instance.
     */
    public VerificationException() {
        // VerificationByteConverter uses this form when the stored checksum differs from the
        // recomputed one.
        super();
    }

    /**
     * Construct a new instance.
     *
     * @param cause The underlying cause
     */
    public VerificationException(final Throwable cause) {
        super(cause);
    }
}
