/*
 * Stand-in for the device trace logger: makes the logger of an application.
 */
package com.amazon.android.trapz;

public class TLoggerFactory {

    private TLoggerFactory() {
    }

    public static TLogger getLogger(final String name) {
        return new TLogger(name);
    }
}
