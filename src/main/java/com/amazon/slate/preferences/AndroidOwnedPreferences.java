/*
 * Abstract holder for one static initialization flag that starts false.
 */
package com.amazon.slate.preferences;

public abstract class AndroidOwnedPreferences {
    public static boolean sInitialized = false;
}
