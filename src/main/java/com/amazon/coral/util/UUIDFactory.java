package com.amazon.coral.util;

/**
 * Provides a service for producing UUIDs.
 */
public interface UUIDFactory {

    /**
     * Obtain a new UUID in string form.
     */
    public CharSequence newUUID();

}
