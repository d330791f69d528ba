package com.amazon.coral.util;

import java.util.UUID;

/**
 * A {@link UUIDFactory} that uses the underlying JDK
 * 
 */
public class JdkUUIDFactory implements UUIDFactory {
    /**
     * Returns a new random UUID as a string
     */
    @Override
    public CharSequence newUUID() {
        // Each call yields a random UUID in its 36-character hyphenated string form.
        return UUID.randomUUID().toString();
    }
}
