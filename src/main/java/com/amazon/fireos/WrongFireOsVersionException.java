package com.amazon.fireos;

/**
 * Thrown when a FireOS clazz or method is used on the wrong version of FireOS.
 */
public class WrongFireOsVersionException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare or catch it.
     */
    public WrongFireOsVersionException(String message) {
        super(message);
    }

    public WrongFireOsVersionException(FireOsVersion expectedVersion) {
        this(expectedVersion, null);
    }

    public WrongFireOsVersionException(FireOsVersion expectedVersion, Throwable cause) {
        super("Code accessed on wrong Fire OS Version! Expected version: " + expectedVersion, cause);
    }
}
