package com.amazon.coral.reflect.classloader;

/**
 * A RuntimeException that occurs when injection fails.
 *
 */
public class BytecodeInjectionFailure extends RuntimeException {

    /**
    * Creates and initializes the Exception.
    *
    * @param   cause
    *            The cause.
    */
    public BytecodeInjectionFailure(final Throwable cause) {
        // Unchecked, so callers need not catch it; the throws clauses that name it only document
        // the failure.
        super(cause);
    }

    /**
     * Creates and initializes the Exception.
     *
     * @param   message
     *            The message.
     *
     * @param   cause
     *            The cause.
     *
     */
    public BytecodeInjectionFailure(final String message, final Throwable cause) {
        super(message, cause);
    }
}
