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
}
