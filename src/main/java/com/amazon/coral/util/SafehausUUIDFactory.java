package com.amazon.coral.util;

import org.safehaus.uuid.UUIDGenerator;

/**
 * UUIDFactory implementation that uses the Safehaus open source UUID generator. This class is thread safe.
 */
public class SafehausUUIDFactory
    implements UUIDFactory {

    /**
     * The internal UUID generator instance used to generate UUIDs for this factory.
     */
    private static final UUIDGenerator generator = UUIDGenerator.getInstance();

    /**
     * Creates a time based UUID string.
     */
    @Override
    public CharSequence newUUID() {
        // A single generator instance is shared across all factory instances and threads.
        return generator.generateTimeBasedUUID().toString();
    }
}
