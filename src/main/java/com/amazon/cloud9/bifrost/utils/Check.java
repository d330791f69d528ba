/*
 * Throws IllegalStateException when the argument is null; otherwise returns silently.
 */
package com.amazon.cloud9.bifrost.utils;

public abstract class Check {

    public static void isNotNull(Object object) {
        if (object == null) {
            throw new IllegalStateException("Value expected to be true");
        }
    }

}
