package com.amazon.userperceivedfatals.api.utils;

/**
 * Version holder class.
 */

@SuppressWarnings("unused")
public final class Version {
    /**
     * Version Code
     */
    public static final String VERSION_CODE = "1.0.8554.0";

    /**
     * Private constructor
     */
    private Version(){
    }
}
