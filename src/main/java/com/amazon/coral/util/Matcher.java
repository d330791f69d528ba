package com.amazon.coral.util;

/**
 * Tells whether a path or name matches.
 */
public interface Matcher {
    boolean matches(CharSequence path);
}
