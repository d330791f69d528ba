package com.amazon.cloud9.preferences;

/**
 * Enumeration of preference value types.
 * The preference value types added here should have matching persist and getPersisted methods.
 * @see android.preference.Preference
 */
public enum PreferenceType {

    /** Boolean preference value type. */
    BOOLEAN,

    /** Float preference value type. */
    FLOAT,

    /** Integer preference value type. */
    INTEGER,

    /** Long preference value type. */
    LONG,

    /** String preference value type. */
    STRING,

    /** String set preference value type. */
    STRING_SET;
}
