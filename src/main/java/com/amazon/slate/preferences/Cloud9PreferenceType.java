package com.amazon.slate.preferences;

/**
 * Valid types for a {@link Cloud9Preference} to take.
 */

public enum Cloud9PreferenceType {
    /**
     * The Cloud9Preference constants use only BOOLEAN and STRING.
     */
    BOOLEAN,
    FLOAT,
    INTEGER,
    LONG,
    STRING,
    STRING_SET;
}
